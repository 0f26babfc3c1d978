/*
 * A settings screen for the app language with three choices: Chinese, English, or follow a stored
 * default. On opening, the tick icon is set from the stored "language" preference. A tap on one of
 * the three rows updates the ticks, the app language, the stored preference and the push-status
 * label, then leaves the screen. It goes to MoreController or resets the stack to MainController,
 * depending on the stored merchant type and position.
 */
package com.welsalia.quicktransfer.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;
import com.bluelinelabs.conductor.demo.util.BundleBuilder;
import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;

public class LanguageController extends BaseController {
    /**
     * Static, so it is shared by every instance and outlives this screen: 1 after Chinese, 2 after
     * English, 3 after the default row, and 0 until one of these has been tapped in this process.
     */
    public static int selectedLanguage = 0;

    @BindView(R.id.language_cn)LinearLayout languageCn;
    @BindView(R.id.language_en) LinearLayout languageEn;
    @BindView(R.id.language_defaultSet)LinearLayout defaultSet;
    @BindView(R.id.image_cn)ImageView imageCn;
    @BindView(R.id.image_en)ImageView imageEn;
    @BindView(R.id.image_default)ImageView imgDefault;
    @BindView(R.id.follow_system)TextView follow_system;
    @BindView(R.id.chinese)TextView chinese;
    @BindView(R.id.english)TextView english;
    @BindView(R.id.ShowPushStatus)TextView ShowPushStatus;
    @BindView(R.id.ShowStartTime)TextView ShowStartTime;
    @BindView(R.id.ShowEndTime)TextView ShowEndTime;

    private String currentLanguage;
    /**
     * Only the three language rows are given this listener in initView, so the switch handles each
     * of them and then falls through to the navigation below.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
                switch (v.getId()){
                    case R.id.language_cn:
                        applyLanguageIcons("zh");
                        BaseApp.getInstance().setLanguage("zh");
                        SPUtil.setValue("language","zh");
                        selectedLanguage = 1;
                        // Swaps the label to the Chinese form only when it currently shows the
                        // English one; any other text is left alone.
                        if(ShowPushStatus.getText().toString().equals("Every hour")){ShowPushStatus.setText("每小时推送一次");}
                        break;
                    case R.id.language_en:
                        applyLanguageIcons("en");
                        BaseApp.getInstance().setLanguage("en");
                        SPUtil.setValue("language","en");
                        selectedLanguage = 2;
                        if(ShowPushStatus.getText().toString().equals("每小时推送一次")){ShowPushStatus.setText("Every hour");}
                        break;
                    case R.id.language_defaultSet:
                        applyLanguageIcons("");
                        if(ShowPushStatus.getText().toString().equals("Every hour")){ShowPushStatus.setText("每小时推送一次");}
                        // For the default row the app language comes from the stored "default"
                        // value: "defaultZh" gives zh, "defaultEn" gives en, and any other value
                        // leaves the current language in place.
                        String defaultLangugage = SPUtil.getStringValue("default");
                        if(defaultLangugage.equals("defaultZh")){
                            BaseApp.getInstance().setLanguage("zh");
                        }else if(defaultLangugage.equals("defaultEn")){
                            BaseApp.getInstance().setLanguage("en");
                        }
                        // An empty stored language is what makes initView show the default tick
                        // the next time this screen opens.
                        SPUtil.setValue("language","");

                        selectedLanguage = 3;

                        break;
                }



             // Navigation runs after every tap, whichever row was chosen.
             String merchantType = SPUtil.getStringValue("merchantType");
            String position = SPUtil.getStringValue("position");

            // Both values must match exactly; a missing preference fails the equals check and
            // takes the else branch.
            if ("1".equals(merchantType)&& "3".equals(position)){
                Bundle bundle = new BundleBuilder(new Bundle())
                        .putBoolean("fro",true)
                        .build();
                pushController(new MoreController(bundle));

            }
            else {
                Bundle bundle = new BundleBuilder(new Bundle())
                        .putBoolean("fromSet", true)
                        .build();
                // setRoot replaces the whole back stack, so this screen cannot be reached with
                // Back after choosing.
                getRouter().setRoot(RouterTransaction.with(new MainController(bundle)).tag("Main"));

            }

        }
    };

    @Override
    protected void initView(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.language);

        languageCn.setOnClickListener(clickListener);
        languageEn.setOnClickListener(clickListener);
        defaultSet.setOnClickListener(clickListener);

        // A stored "zh" ticks Chinese and an empty value ticks the default row; any other non-null
        // value ticks English.
        String selectLan = SPUtil.getStringValue("language");
        if(selectLan != null )
        applyLanguageIcons(selectLan);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    // an empty or blank value means "follow the system default"
    private void applyLanguageIcons(String language){
            // Any value other than "zh", "" or " " falls to the last branch, so "en" and also an
            // unknown code such as "fr" both tick English.
            if(language.equals("zh")){
                imageCn.setVisibility(View.VISIBLE);
                imageEn.setVisibility(View.GONE);
                imgDefault.setVisibility(View.GONE);
            }else if(language.equals("") || language.equals(" ")){
                imageCn.setVisibility(View.GONE);
                imageEn.setVisibility(View.GONE);
                imgDefault.setVisibility(View.VISIBLE);
            }
            else
            {
                imageEn.setVisibility(View.VISIBLE);
                imageCn.setVisibility(View.GONE);
                imgDefault.setVisibility(View.GONE);
            }
    }
    @Override
    public boolean handleBack() {
        // Adds no behaviour beyond BaseController's back handling.
        return super.handleBack();
    }
}
