/*
 * Runs AMap keyword point-of-interest searches and turns their results into
 * SearchLocationHistoryBean rows for a SearchAdapter. One shared instance is used: setAdapter must
 * be called with the adapter and the SearchPoiActivity before onSearch. onSearch starts an
 * asynchronous query, and onPoiSearched refills the shared data list and tells the activity
 * through note whether a non-empty search found nothing.
 */
package com.obbelor.central.local;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obbelor.central.activity.SearchPoiActivity;
import com.obbelor.central.adapter.SearchAdapter;
import com.obbelor.central.entity.SearchLocationHistoryBean;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;

import java.util.ArrayList;

public class InputTask implements PoiSearch.OnPoiSearchListener {
    /**
     * Lazily created with double-checked locking; the Context of the first caller is kept for
     * every later search.
     */
    private static InputTask mInstance = null;

    private PoiSearch mSearch;
    private SearchAdapter mAdapter;
    private Context mContext;
    SearchPoiActivity activity;
    /**
     * The last key searched. It lets the result handler tell a cleared input (empty key) from a
     * search that found nothing.
     */
    String searchkey = "";
    /**
     * One list reused across searches; it is cleared before each refill and handed to the adapter.
     */
    ArrayList<SearchLocationHistoryBean> data = new ArrayList<SearchLocationHistoryBean>();

    private InputTask(Context context) {
        mContext = context;
    }

    public static InputTask getInstance(Context context) {
        if (mInstance == null) {
            synchronized (InputTask.class) {
                if (mInstance == null) {
                    mInstance = new InputTask(context);
                }
            }
        }
        return mInstance;
    }

    public void setAdapter(SearchAdapter adapter, SearchPoiActivity activity) {
        mAdapter = adapter;
        this.activity = activity;
    }

    public void onSearch(String key, String city) {
        searchkey = key;
        // The category is empty, so the query matches by keyword within the given city only.
        PoiSearch.Query query = new PoiSearch.Query(key, "", city);
        mSearch = new PoiSearch(mContext, query);
        mSearch.setOnPoiSearchListener(this);
        mSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {
    }

    /**
     * Needs setAdapter to have run, since activity and mAdapter are used here without null checks.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // 1000 is the AMap success code
        if (rCode == 1000 && result != null) {
            ArrayList< PoiItem> pois = result.getPois();
            if (pois != null && pois.size() > 0) {
                // Results were found, so note is called with false before the rows are rebuilt.
                activity.note(false);
                data.clear();
                for (PoiItem poiItem : pois) {
                    LatLonPoint llp = poiItem.getLatLonPoint();
                    String lp = poiItem.getTitle();
                    SearchLocationHistoryBean bean = new SearchLocationHistoryBean();

                    String country_code = poiItem.getCityName();
                    String district = poiItem.getAdName();
                    String province = poiItem.getProvinceName();

                    bean.setCity(country_code);
                    bean.setDistrict(district);
                    bean.setProvince(province);
                    bean.setAddress(poiItem.getTitle());
                    bean.setLongitude(String.valueOf(llp.getLongitude()));
                    bean.setLatitude(String.valueOf(llp.getLatitude()));
                    // Each row is tagged with the stored USER_ID, or an empty string when none is
                    // saved.
                    bean.setUid(PrefUtils.getString(Constants.USER_ID, "",mContext));

                    data.add(bean);
                }
                mAdapter.setData(data);
            } else {
                // With no hits, an empty key just clears the list and passes false to note. A
                // non-empty key also clears the list but passes true.
                if (searchkey.equals("")){
                    activity.note(false);
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                }else {
                    data.clear();
                    mAdapter.notifyDataSetChanged();
                    activity.note(true);
                }
            }
        }else {
            // On a failed search or a null result, only an empty key clears the list. A non-empty
            // key leaves the previous rows in place and passes true to note.
            if (searchkey.equals("")){
                activity.note(false);
                data.clear();
                mAdapter.notifyDataSetChanged();
            }else {
                activity.note(true);
            }
        }
    }
}
