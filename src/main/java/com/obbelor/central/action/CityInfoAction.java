/*
 * Keeps a per-user history of chosen locations in the CITY_HISTORY_INFO table through DBTools,
 * with the pair of uid and address acting as the key. updateCityItem adds a location only when
 * isExits finds no row for that pair, clearCityItem deletes by the same pair, and delete applies
 * clearCityItem to each item of a list. getCityLists is static and returns a user's whole history,
 * newest id first, as SearchLocationHistoryBean objects. Query and write errors are caught and
 * logged, not thrown.
 */
package com.obbelor.central.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.obbelor.central.db.DBTools;
import com.obbelor.central.db.DbOpenHelper;
import com.obbelor.central.entity.SearchLocationHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择记录本地记录
 */
public class CityInfoAction {
    /** 表名 */
    private static final String tableName = "CITY_HISTORY_INFO";
    private DbOpenHelper dbHelper;
    /**
     * Created at class load; getInstance hands out this one shared object.
     */
    private static CityInfoAction instance = new CityInfoAction();

    private CityInfoAction() {

    }

    /** 返回唯一实例 */
    public static CityInfoAction getInstance() {
        return instance;
    }

    /**
     * Reads every row for uid with no paging, ordered by id descending so the most recently
     * inserted location comes first. Returns null rather than an empty list when nothing matches
     * or the query throws; every column is read as a string, including latitude and longitude.
     */
    public static ArrayList<SearchLocationHistoryBean> getCityLists(String uid) {
        String cols[] = new String[]{"uid", "latitude", "longitude", "address", "country", "province", "city",
                "district", "street", "streetNum", "cityCode"};
        String whereClause = "uid = ?";
        String[] whereArgs = new String[]{uid};
        Cursor cur = null;
        int cnt = 0;
        ArrayList<SearchLocationHistoryBean> list = null;
        try {
            DBTools dbTool = DBTools.getInstance();
            cur = dbTool.query(tableName, cols, whereClause, whereArgs, null, null, "id desc");
            Log.i("QUERY", "query T_MOBILE_PLAYLIST successful! ");
        } catch (Exception e) {
            Log.w("QUERT", "query T_MOBILE_PLAYLIST failed! " + e.toString());
            cnt = 0;
        }

        if (null != cur) {
            cnt = cur.getCount();
        }
        if (cnt > 0) {
            list = new ArrayList<SearchLocationHistoryBean>();
            for (int i = 0; i < cnt; i++) {
                // Advances one row per pass; the loop bound is the cursor's count, so the move
                // result is not checked.
                cur.moveToNext();
                SearchLocationHistoryBean cityData = new SearchLocationHistoryBean();

                String uuid = cur.getString(cur.getColumnIndex("uid"));
                cityData.setUid(uuid);
                String latitude = cur.getString(cur.getColumnIndex("latitude"));
                cityData.setLatitude(latitude);
                String longitude = cur.getString(cur.getColumnIndex("longitude"));
                cityData.setLongitude(longitude);
                String address = cur.getString(cur.getColumnIndex("address"));
                cityData.setAddress(address);
                String country = cur.getString(cur.getColumnIndex("country"));
                cityData.setCountry(country);
                String province = cur.getString(cur.getColumnIndex("province"));
                cityData.setProvince(province);
                String city = cur.getString(cur.getColumnIndex("city"));
                cityData.setCity(city);
                String district = cur.getString(cur.getColumnIndex("district"));
                cityData.setDistrict(district);
                String street = cur.getString(cur.getColumnIndex("street"));
                cityData.setStreet(street);
                String streetNum = cur.getString(cur.getColumnIndex("streetNum"));
                cityData.setStreetNum(streetNum);
                String cityCode = cur.getString(cur.getColumnIndex("cityCode"));
                cityData.setCityCode(cityCode);

                list.add(cityData);
            }
        }
        if (null != cur) {
            cur.close();
        }
        return list;
    }

    /**
     * Synchronized on the shared instance so delete calls run one at a time; a null list is
     * ignored and null items are skipped by clearCityItem.
     */
    public synchronized void delete(List<SearchLocationHistoryBean> cities) {
        if (cities == null) {
            return;
        }
        for (int i = 0; i < cities.size(); i++) {
            clearCityItem(cities.get(i));
        }
    }

    /**
     * Deletes rows with this bean's uid and address once isExits reports a match; the other
     * location fields play no part in the match.
     */
    public void clearCityItem(SearchLocationHistoryBean data) {
        if (data == null) {
            return;
        }
        String uid = data.getUid();
        String address = data.getAddress();
        String whereClause = "uid = ?and address=?";
        String[] whereArgs = new String[]{uid, address};

        try {
            if (isExits(uid, address)) {
                DBTools.deleteRecord(tableName, whereClause, whereArgs);
            } else {
                Log.i("DB", String.format("没有这条数据 ", tableName));
            }
            Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
        } catch (Exception e) {
            Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
        }
    }

    /**
     * Insert-only: an existing row for the same uid and address is left as it is, not refreshed
     * with new coordinates. For example, saving the same address twice for one uid stores one row,
     * while the same city with a different address text stores a second row.
     */
    public void updateCityItem(SearchLocationHistoryBean data) {
        if (data == null) {
            return;
        }

        String uid = data.getUid();
        String latitude = data.getLatitude();
        String longitude = data.getLongitude();
        String address = data.getAddress();
        String country = data.getCountry();
        String province = data.getProvince();
        String city = data.getCity();
        String district = data.getDistrict();
        String street = data.getStreet();
        String streetNum = data.getStreetNum();
        String cityCode = data.getCityCode();

        String[] whereArgs = new String[1];
        whereArgs[0] = uid;

        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("address", address);
        values.put("country", country);
        values.put("province", province);
        values.put("city", city);
        values.put("district", district);
        values.put("street", street);
        values.put("streetNum", streetNum);
        values.put("cityCode", cityCode);

        try {
            // already recorded: nothing to insert
            if (isExits(uid, address)) {
                // Returning here skips the success log as well as the insert.
                return;
            }
            DBTools.insertRecord(tableName, values);
            Log.i("DB", String.format("UpdateDataToDB %s success! ", tableName));
        } catch (Exception e) {
            Log.w("DB", String.format("UpdateDataToDB %s failed! %s", tableName, e.toString()));
        }

    }

    /**
     * Returns true when at least one row has this uid and address; a thrown query leaves cnt at 0
     * and gives false, which lets updateCityItem try an insert.
     */
    public boolean isExits(String uid, String address) {
        boolean isExit = false;
        String[] cols = new String[]{"uid", "latitude", "longitude", "address", "country", "province", "city",
                "district", "street", "streetNum", "cityCode"};
        String whereClause = "uid = ?and address=?";
        String[] whereArgs = new String[]{uid, address};
        Cursor cur = null;
        int cnt = 0;
        try {
            DBTools dbTool = DBTools.getInstance();
            cur = dbTool.query(tableName, cols, whereClause, whereArgs, null, null, null);
            Log.i("DB", "query T_MOBILE_HISTORY successful! ");
        } catch (Exception e) {
            Log.w("DB", "query T_MOBILE_HISTORY failed! " + e.toString());
            cnt = 0;
        }

        if (null != cur) {
            cnt = cur.getCount();
            // Only the row count is used, so the cursor is closed at once.
            cur.close();
        }
        if (cnt > 0) {
            isExit = true;
        } else {
            isExit = false;
        }
        return isExit;
    }

}
