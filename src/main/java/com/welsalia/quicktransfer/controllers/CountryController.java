/*
 * Shows a searchable, letter-indexed list of countries with their dialing codes and hands the
 * chosen name and code back to the target controller. initView creates an empty list and an
 * adapter over that same list object. initData then wires the listeners and fills the list from a
 * string array picked by locale, so the adapter and every handler share countries. Typing filters
 * through CountrySearcher, and the side bar jumps to a letter section. Tapping a row sends a map
 * through ResultCallback and pops this controller.
 */
package com.welsalia.quicktransfer.controllers;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.demo.controllers.base.ResultCallback;
import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.base.BaseController;
import com.welsalia.quicktransfer.country.CountryAdapter;
import com.welsalia.quicktransfer.country.CountryComparator;
import com.welsalia.quicktransfer.country.CountryItem;
import com.welsalia.quicktransfer.country.CountrySearcher;
import com.welsalia.quicktransfer.country.PinyinConverter;
import com.welsalia.quicktransfer.country.SideBar;
import com.welsalia.quicktransfer.util.CommUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家选择控制器.
 */
public class CountryController extends BaseController {
    @BindView(R.id.country_et_search)
    EditText country_edt_search;
    @BindView(R.id.country_lv_list)
    ListView country_lv_countryList;
    @BindView(R.id.country_iv_cleartext)
    ImageView country_iv_clearText;
    @BindView(R.id.country_sidebar)
    SideBar sideBar;
    @BindView(R.id.country_dialog)
    TextView dialog;
    CountryAdapter adapter;
    //Source of data
    private List<CountryItem> countries;
    //Used to sort the data
    private CountryComparator comparator;
    //Used to handle the inputting text
    private CountrySearcher searcher;
    // Used for pinyin
    private PinyinConverter pinyinHelper;

    public CountryController() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coogame_country;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.select_country);
    }

    /**
     * 创建ChildController带Target控制器.
     *
     * @param target 目标控制器.
     * @使用说明: 本构造方法用于创建带回调的ChildController, 回调通过ResultCallback返回
     */
    public <T extends Controller & ResultCallback> CountryController(T target) {
        // The bound on T is what lets the row click handler cast the target to ResultCallback when
        // it returns the chosen country.
        setTargetController(target);
    }

    @Override
    protected void initView(@NonNull View view) {
        sideBar.setTextView(dialog);

        // These helpers must exist before initData runs, because loadCountries and the listeners
        // use them; the list is still empty at this point.
        countries = new ArrayList<>();
        comparator = new CountryComparator();
        searcher = new CountrySearcher();
        pinyinHelper = new PinyinConverter();

        Collections.sort(countries, comparator);
        // The adapter holds this same list object, which loadCountries fills later in initData
        // before calling updateListView.
        adapter = new CountryAdapter(mainActivity, countries);
        country_lv_countryList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        //addListeners
        setListeners();
        //Load countries
        loadCountries();
    }

    private void setListeners() {

        //清除文本
        country_iv_clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setText("") also fires the TextWatcher below, which hides this icon and shows
                // the full list; the sort and update after it then show countries in comparator
                // order again.
                country_edt_search.setText("");
                Collections.sort(countries, comparator);
                adapter.updateListView(countries);
            }
        });

        //When input text
        country_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty text hides the clear icon and shows the full list, while any other text
                // shows the icon and the searcher's result; setSelection(0) then scrolls back to
                // the first row.
                String search = country_edt_search.getText().toString();
                if (search.equals("")) {
                    country_iv_clearText.setVisibility(View.INVISIBLE);
                } else {
                    country_iv_clearText.setVisibility(View.VISIBLE);
                }

                if (search.length() > 0) {
                    ArrayList<CountryItem> result = searcher
                            .filter(search, countries);
                    adapter.updateListView(result);
                } else
                    adapter.updateListView(countries);

                country_lv_countryList.setSelection(0);
            }
        });

        // Jump to the section of the touched letter
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Only the first character of the touched letter is used to find the
                        // section's starting row, and a result of -1 leaves the scroll position
                        // unchanged.
                        int position = adapter.getPositionForSection(s
                                .charAt(0));
                        if (position != -1) {
                            country_lv_countryList.setSelection(position);
                        }

                    }
                });

        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position is an index into whatever the adapter currently shows, so the handler
                // reruns the same filter on the current search text to map it back to an item;
                // with an empty box the index goes straight into countries.
                String search = country_edt_search.getText().toString();
                String countryName = "";
                String countryNumber = "";
                if (search.length() > 0) {
                    ArrayList<CountryItem> result = searcher
                            .filter(search, countries);
                    countryName = result.get(position).name;
                    countryNumber = result.get(position).code;
                } else {
                    countryName = countries.get(position).name;
                    countryNumber = countries.get(position).code;
                }
                // The target receives a raw map with the keys "countryName" and "countryNumber",
                // and this controller then pops itself off the router.
                Map map = new HashMap<>();
                map.put("countryName",countryName);
                map.put("countryNumber",countryNumber);
                ((ResultCallback) getTargetController()).resultCallback(map);
                getRouter().popController(CountryController.this);
            }
        });
    }

    /**
     * loadCountries
     */
    private void loadCountries() {
        String[] entries;
        // Each array entry holds a country name and a dialing code separated by an asterisk; the
        // Chinese or English array is chosen by locale.
        if (CommUtils.isChineseLocale(mainActivity))
            entries = getResources().getStringArray(
                    R.array.country_code_list_ch);
        else
            entries = getResources().getStringArray(
                    R.array.country_code_list_en);

        int size = entries.length;
        for (int i = 0; i < size; i++) {
            // The asterisk is escaped because split takes a regex. An entry such as "Kenya*+254"
            // gives the name "Kenya" and the code "+254", and an entry without an asterisk throws
            // at split[1].
            String[] split = entries[i].split("\\*");
            String country = split[0];
            String code = split[1];
            String pinyin = pinyinHelper.toPinyin(country);
            CountryItem item = new CountryItem(country, code, pinyin);
            // Initialize and set it
            String firstName = searcher.getSortLetter(pinyin);
            // The section letter comes from the pinyin form first, and from the raw name only when
            // that yields null.
            if (firstName == null)
                firstName = searcher.getSortLetter(country);
            item.sortLetters = firstName;
            countries.add(item);
        }
        // Sorting only after every item is added shows the full list in comparator order in a
        // single adapter refresh.
        Collections.sort(countries, comparator);
        adapter.updateListView(countries);
    }
}
