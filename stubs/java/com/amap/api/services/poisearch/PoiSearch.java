// Stand-in for the AMap search SDK: no outside host may be reached, so it searches the POI data file stubs/poi.json (system
// property central.poi.file overrides the path) by keyword and city, off the main thread, and answers on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiSearch {

    /** The answer code of a search that worked. */
    private static final int CODE_OK = 1000;
    /** The answer code when the POI data file can't be read. */
    private static final int CODE_NO_DATA = 1900;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        final String keyword;
        final String city;
        final int pageSize = 20;
        final int pageNum = 0;

        /** city "" searches every city. */
        public Query(String keyword, String type, String city) {
            // The type argument is ignored, so no POI category narrows the search, unlike AMap,
            // where it filters hits by type.
            this.keyword = keyword;
            this.city = city;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = new PoiResult(search());
                    code = CODE_OK;
                } catch (IOException e) {
                    code = CODE_NO_DATA;
                }
                final PoiResult answer = result;
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    /** The places whose name or address holds the keyword, in the query's city, one page of them. */
    private ArrayList<PoiItem> search() throws IOException {
        List<PoiItem> all;
        Reader in = new InputStreamReader(new FileInputStream(System.getProperty("central.poi.file", "stubs/poi.json")), "UTF-8");
        try {
            all = Arrays.asList(new Gson().fromJson(in, PoiItem[].class));
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        String key = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        String city = cityKey(query.city);
        ArrayList<PoiItem> hits = new ArrayList<PoiItem>();
        if (key.length() == 0) {
            return hits;
        }
        for (PoiItem poi : all) {
            boolean inCity = city.length() == 0 || city.equals(cityKey(poi.getCityName())) || city.equals(cityKey(poi.getProvinceName()));
            boolean matches = poi.getTitle().toLowerCase().contains(key) || poi.getSnippet().toLowerCase().contains(key);
            if (inCity && matches) {
                hits.add(poi);
            }
        }
        int from = Math.min(query.pageNum * query.pageSize, hits.size());
        int to = Math.min(from + query.pageSize, hits.size());
        return new ArrayList<PoiItem>(hits.subList(from, to));
    }

    /** "上海市" and "上海" name the same city. */
    private static String cityKey(String city) {
        if (city == null) {
            return "";
        }
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }
}
