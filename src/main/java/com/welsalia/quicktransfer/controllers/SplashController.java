/*
 * Runs the launch splash screen, then hands over to a login or gesture-unlock controller. initView
 * makes the window full screen and reads the saved login state. After a 500 ms delay initData
 * calls loadSplashImage, which takes one of two paths. On the image path a downloaded picture is
 * shown, the first image fades out, and a 1500 ms hold follows before navigation. On the audio
 * path a sound plays through the SurfaceView once its surface exists, and onCompletion triggers
 * navigation after 1 ms. Either way fadeOutAndNavigate restores the window flags and picks the
 * next controller. onDetach and the surface callbacks share the Glide target, media player and
 * surface holder, and release them.
 */
package com.welsalia.quicktransfer.controllers;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.demo.util.SPUtil;
import com.bluelinelabs.conductor.demo.util.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.DbManager;

public class SplashController extends BaseController implements MediaPlayer.OnCompletionListener,SurfaceHolder.Callback {


    @BindView(R.id.iv_splash_ic)
    ImageView ivSplashIc;
    @BindView(R.id.mv_play)
    SurfaceView mvPlay;
    @BindView(R.id.tv_top)
    TextView tvTop;
    @BindView(R.id.iv_splash_first)
    ImageView ivSplashFirst;
    @BindView(R.id.splash)
    FrameLayout splash;
    /**
     * Stays 0 unless the saved "isInLogin" flag is true. The navigation code treats 1 as the
     * gesture-unlock case, and 2 or any other value, including 0, as the login case.
     */
    private int loginState;

    @Override
    protected void initView(@NonNull View view) {
        //去除边框
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        // The flag is set on the window attributes by OR-ing it in, and FLAG_LAYOUT_NO_LIMITS is
        // added too. fadeOutAndNavigate undoes both before leaving the splash.
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attributes);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        toolbar.setVisibility(View.GONE);
        if (SPUtil.getBooleanValue("isInLogin")) {
            loginState = DbManager.getInstance().getLoginState();
        }
        // A saved non-zero "interval" shows the first image straight away, so it covers the screen
        // until one of the later paths hides it.
        if (SPUtil.getLongValue("interval") != 0) {
            ivSplashFirst.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {


        // The 500 ms delay runs loadSplashImage on the thread that created this Handler, so the
        // views it touches are changed on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSplashImage();
            }
        },500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void loadSplashImage() {
        int imageNumber,screenWidth,imageWidth;
        // Math.random()*4 lies in [0, 4), so the int cast gives 0 to 3 and imageNumber runs from 1
        // to 4. Values 1 to 3 load a remote image, which is three chances in four. Only 4 goes
        // straight to the audio path.
        imageNumber= (int) (Math.random()*4)+1;
        if(imageNumber<=3){
            //按屏幕宽度选择闪屏图片尺寸
            screenWidth= CommUtils.getScreenWidth(mainActivity);
            // 1440 is tested first, so it maps to 1080 even though it falls inside the 1308 to
            // 1568 band, which would give 1536. Other examples: a width of 720 gives 800, 1200
            // gives 1080, 1500 gives 1536, and 1600 or more gives 1600.
            if(screenWidth==1440){
                imageWidth=1080;
            }
            else if(screenWidth<940){
                imageWidth=800;
            }
            else if(940<=screenWidth&&screenWidth<1308){
                imageWidth=1080;
            }else if(1308<= screenWidth &&screenWidth<1568){
                imageWidth=1536;
            }
            else {
                imageWidth=1600;
            }
            // The request is kept in glideTarget so onDetach can cancel it. Both listener methods
            // return false, so Glide still handles the error or sets the loaded drawable into
            // ivSplashIc itself.
            glideTarget = Glide.with(mainActivity).load(CommUtils.buildImageUrl(mainActivity,imageWidth,imageNumber)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // A failed load falls back to the same audio path as imageNumber 4.
                    playSplashAudio();
                    ivSplashIc.setVisibility(View.VISIBLE);
                    mvPlay.setVisibility(View.VISIBLE);
                    return false;
                }
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    tvTop.setVisibility(View.GONE);
                    ivSplashFirst.setVisibility(View.VISIBLE);
                    fadeOutFirstImage();
                    return false;
                }
            }).fitCenter().into(ivSplashIc);
        }else {
            playSplashAudio();
            ivSplashIc.setVisibility(View.VISIBLE);
            mvPlay.setVisibility(View.VISIBLE);
        }

    }

    private void fadeOutFirstImage() {
        // setAnimation attaches the fade to ivSplashFirst without starting it explicitly; the
        // listener's onAnimationEnd drives the next step.
        Animation showAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.splash_bg_out);
        ivSplashFirst.setAnimation(showAnim);
        //添加监听器
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                ivSplashFirst.setVisibility(View.GONE);
                fadeOutAndNavigate(1500);
            }
        });
    }

    private void fadeOutAndNavigate(long time) {
        // The alpha goes from 1.0 to 1.0, so nothing visibly changes. The animation works only as
        // a timer of the given length whose end triggers navigation.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(time);
        splash.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The full-screen flag is cleared both through clearFlags and by masking it out of
                // the attributes. The no-limits flag is removed as well, giving the window its
                // status bar back before the next screen.
                mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams attrs = mainActivity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mainActivity.getWindow().setAttributes(attrs);
                mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                //颜色跟随状态栏
                StatusBarUtil.setColor(mainActivity,getResources().getColor(R.color.gesture_paint),80);
                // 判断是否已经过了48小时
                long twoDays = 2 * (24 * 60 * 60 * 1000);
                // "backrun" holds a millisecond timestamp, and 0 means none was saved. twoDays is
                // 2 × 86,400,000 = 172,800,000 ms.
                long recodeTime = SPUtil.getLongValue("backrun");
                long nowTime = System.currentTimeMillis();
                // With loginState 1 and a timestamp more than 172,800,000 ms old, the login screen
                // is pushed instead of the gesture screen being swapped in. Every other state
                // leads to the login screen by replacement.
                if (recodeTime != 0 && (nowTime - recodeTime) > twoDays && loginState == 1) {
                    pushController(new LoginController());
                } else {
                    if (loginState == 1) {
                        replaceController(new UnlockGesturePasswordContrller());
                    } else if (loginState == 2) {
                        replaceController(new LoginController());
                    } else {
                        replaceController(new LoginController());
                    }
                }

                // The timestamp is used up here, so the next launch does not repeat the 48-hour
                // check unless it is saved again.
                if (recodeTime != 0) {
                    SPUtil.remove("backrun");
                }
            }
        });
    }
    private void playSplashAudio(){
        // An "en" setting picks the English clip, and any other non-empty value picks the Chinese
        // one. An empty setting falls back to the device locale.
        String language = SPUtil.getStringValue("language");
        if (!language.equals("")) {
            if (language.equals("en")) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.d_en);

            } else {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.d_ch);
            }
        } else {
            if (CommUtils.isChineseLocale(mainActivity)) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.d_ch);
            } else {
                mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.d_en);
            }
        }

        //此处获取SurfaceHolder
        if (mvPlay!=null) {
            surfaceHolder = mvPlay.getHolder();
        }
        surfaceHolder.addCallback(this);
    }
    /**
     * Cancels the image load, unregisters the surface callback and releases the player. This way
     * no callback reaches views or a player from a detached screen.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        if(glideTarget!=null){
            Glide.clear(glideTarget);
        }
        //删除callBack
        if(surfaceHolder!=null) {
            surfaceHolder.removeCallback(this);
        }
        if(mediaPlayer!=null) {
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    /**
     * Shared between loadSplashImage and onDetach, and stays null on the audio path.
     */
    Target<GlideDrawable> glideTarget;
    private MediaPlayer mediaPlayer ;
    /**
     * Set in playSplashAudio only when mvPlay is non-null, and used again in onDetach to remove
     * the callback.
     */
    private SurfaceHolder surfaceHolder;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Hides the first image so the SurfaceView content can show. A failure while starting
        // playback is only logged, and the splash keeps waiting for completion.
        ivSplashFirst.setVisibility(View.GONE);
        try{
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.start();
        }catch (Exception e){
            Logger.e("err",e);
        }
        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // tvTop stays visible until the player reports that the first video frame has been
                // drawn.
                if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    tvTop.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player when the surface goes away, since the display set on it in
        // surfaceCreated no longer exists.
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }

    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The first image is shown again as a cover while fadeOutAndNavigate runs with a 1 ms
        // hold, so navigation follows almost immediately.
        mediaPlayer.release();
        ivSplashFirst.setVisibility(View.VISIBLE);
        fadeOutAndNavigate(1);

    }




}
