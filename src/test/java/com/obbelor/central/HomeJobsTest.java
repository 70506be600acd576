/*
 * Drives the home, location, news, search, brand-organisation, interest-tag and teacher screens
 * under Robolectric against the shared backend. Each test logs in as user 13800000000 and waits on
 * screen state with waitFor, because replies arrive asynchronously. Tests that need other server
 * data or another place use withRows or withPlace, which undo their change in finally so the next
 * test sees the seed again. Changes this file makes to the store's records are made while holding
 * the store's monitor. The helpers count adapter items and join item ids into comma strings, so
 * each assertion checks a whole ordered list at once.
 */
package com.obbelor.central;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbelor.central.action.CityInfoAction;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.BrandOrgActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.CreatCourseActivity;
import com.obbelor.central.activity.LoginActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MoreInsideCourseActivity;
import com.obbelor.central.activity.MoreOutCourseActivity;
import com.obbelor.central.activity.MyInterestCourseActivity;
import com.obbelor.central.activity.NewsHtmlActivity;
import com.obbelor.central.activity.OrgDetailsActivity;
import com.obbelor.central.activity.SearchPoiActivity;
import com.obbelor.central.activity.SearchResultActivity;
import com.obbelor.central.activity.SwitchLocationActivity;
import com.obbelor.central.activity.TeacherActivity;
import com.obbelor.central.entity.OrgSetEntity;
import com.obbelor.central.entity.OrgTeacherInfo;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.fragment.HomeFragment;
import com.obbelor.central.fragment.SearchCourseFragment;
import com.obbelor.central.fragment.SearchOrgFragment;
import com.obbelor.central.fragment.SearchTeacherFragment;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.net.LocalCache;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1–B13: home, discovery and search. */
public class HomeJobsTest extends AppTest {

    /** CommonSend keeps its first caller's context and the location history its database for the process: start afresh. */
    @Before
    public void afresh() {
        new CommonSend(app());
        // Clears user 10001's saved city history, so history counts start from what the test
        // itself causes.
        CityInfoAction.getInstance().delete(CityInfoAction.getCityLists("10001"));
    }

    /** B1: every home section comes from the server for the user's place; a pull refreshes it. */
    @Test
    public void homePageShowsItsSectionsAndRefreshes() {
        MainActivity main = openHome();
        View home = home(main).getView();
        // tv_city and grid_org fill in only after their replies arrive. count reads the grid
        // adapter's size, which must reach 4.
        waitFor("city and brand organisations", () -> "上海".equals(text(home, R.id.tv_city)) && count(home, R.id.grid_org) == 4);
        waitFor("interest courses", () -> count(home, R.id.grid_org_remond) == 4);
        waitFor("headline", () -> "本市发布中小学课后服务新规".equals(text(home, R.id.tv_news_zs)));
        // For a ViewPager, count gives the pager adapter's page count, so 1 means one page of hot
        // categories.
        waitFor("one page of hot categories", () -> count(home, R.id.myviewpager) == 1);
        waitFor("the three course tabs", () -> courses(main, 0) == 2 && courses(main, 1) == 4 && courses(main, 2) == 2);
        // rollheaderview is a plain container, so count unwraps its first child, the banner
        // ViewPager, and expects 6 banners.
        waitFor("carousel", () -> count(home, R.id.rollheaderview) == 6);
        // Child fragment 1 is the outside tab, in the same order courses() uses: 0 in-school, 1
        // outside, 2 routine.
        RecyclerView outside = (RecyclerView) home(main).getChildFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.course_show_list);
        // A RecyclerView has no child views until it is laid out, so the test waits before
        // clicking card 0.
        waitFor("outside cards laid out", () -> outside.getChildCount() > 0);
        outside.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        opens(CourseDetailsActivity.class, nextStarted(main));
        // The course id travels through preferences rather than the intent, so the check reads
        // COURSE_ID.
        assertEquals("201", PrefUtils.getString(Constants.COURSE_ID, "", app()));

        // The time is in seconds, matching the seed's other records. It makes this row the newest
        // headline once it is added.
        JsonObject news = Records.with(new JsonObject(), "id", "99", "title", "暑期托管报名开始", "source", "教育新闻",
                "time", System.currentTimeMillis() / 1000);
        withRows(store().news, Arrays.asList(news), () -> {
            // Dragging down from y 100 to 1000 triggers the home refresh.
            drag(home.findViewById(R.id.refresh_view_list), 100, 1000);
            waitFor("refreshed headline", () -> "暑期托管报名开始".equals(text(home, R.id.tv_news_zs)));
        });
    }

    /** B5: a banner of each kind opens its screen with the id where that screen reads it. */
    @Test
    public void carouselBannersOpenCourseOrganisationAndActivity() {
        MainActivity main = openHome();
        // The banner ViewPager is the carousel container's first child.
        ViewPager banner = (ViewPager) ((ViewGroup) home(main).getView().findViewById(R.id.rollheaderview)).getChildAt(0);
        waitFor("carousel", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 6);
        // Banners 0 to 3 open these courses in order, banner 4 opens an organisation and banner 5
        // opens an activity.
        String[] courses = {"101", "201", "302", "203"};
        for (int i = 0; i < courses.length; i++) {
            opens(CourseDetailsActivity.class, tapBanner(main, banner, i));
            assertEquals(courses[i], PrefUtils.getString(Constants.COURSE_ID, "", app()));
        }
        opens(OrgDetailsActivity.class, tapBanner(main, banner, 4));
        assertEquals("8", PrefUtils.getString(Constants.ORG_ID, "", app()));
        // The activity id arrives as the intent extra "actId", while course and organisation ids
        // are read from preferences.
        assertEquals("1", opens(ActivityDetailActivity.class, tapBanner(main, banner, 5)).getStringExtra("actId"));
    }

    /** B2: a user whose class is not set picks it on the home prompt; the server and the preferences keep it. */
    @Test
    public void homePromptSetsTheUsersClass() {
        Dialog prompt = classPrompt(0);
        try {
            prompt.findViewById(R.id.btn_confirm).performClick();
            // Confirming before a class is picked only raises a toast, and the dialog stays open.
            assertEquals("请选择班级", toast());
            prompt.findViewById(R.id.rel_slelect).performClick();
            // The class list appears in a PopupWindow, which is found through the application
            // shadow rather than the dialog.
            ListView classes = (ListView) shadowOf((Application) app()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.lv_select_type);
            assertEquals(2, classes.getAdapter().getCount());
            // Row 1 is the second class. Its label appears in tv_grade, and 102 is what the save
            // stores, both locally and on the server.
            classes.performItemClick(row(classes, 1), 1, 1);
            assertEquals("三(2)班", ((TextView) prompt.findViewById(R.id.tv_grade)).getText().toString());
            prompt.findViewById(R.id.btn_confirm).performClick();
            waitFor("class saved", () -> !prompt.isShowing());
            assertEquals(102, PrefUtils.getInt(Constants.ClassId, 0, app()));
            assertEquals(102, store().user("13800000000").get("classId").getAsInt());
        } finally {
            // The user is put back to class 101 even if an assertion failed, so later tests' home
            // screens open without the class prompt.
            setClass(101);
        }
    }

    /** B2 declined: "不是" stores class 1, which counts as not set, so home asks again next time. */
    @Test
    public void classPromptDeclined() {
        Dialog prompt = classPrompt(1);
        try {
            prompt.findViewById(R.id.btn_no).performClick();
            waitFor("answer saved", () -> !prompt.isShowing());
            // Declining stores class 1 in both places, the same as a pick would.
            assertEquals(1, PrefUtils.getInt(Constants.ClassId, 0, app()));
            assertEquals(1, store().user("13800000000").get("classId").getAsInt());
        } finally {
            setClass(101);
        }
    }

    /** B3: the city label opens the switch screen; a fresh fix elsewhere moves home there; history is listed (its footer chooses nothing) and cleared. */
    @Test
    public void switchingToTheCurrentLocationReloadsHome() {
        MainActivity main = openHome();
        View home = home(main).getView();
        waitFor("home in Shanghai", () -> "上海".equals(text(home, R.id.tv_city)) && count(home, R.id.grid_org) == 4);
        home.findViewById(R.id.tv_city).performClick();
        Intent open = nextStarted(main);
        SwitchLocationActivity sw = start(SwitchLocationActivity.class, open);
        waitFor("current fix", () -> "上海市黄浦区人民大道200号".equals(text(sw, R.id.city_name)));
        ListView history = (ListView) sw.findViewById(R.id.switchlocation_listview);
        // The footer counts as an adapter item, so it is subtracted. One entry is present right
        // after home opens.
        assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());
        // Position count-1 is the footer. Tapping it must leave the screen open.
        history.performItemClick(null, history.getAdapter().getCount() - 1, 0); // the list's footer
        assertFalse(sw.isFinishing());

        // Each pair becomes a system property named central.location.<key> while the block runs.
        String[][] beijing = {{"lat", "39.9289"}, {"lng", "116.4161"}, {"province", "北京市"}, {"city", "北京市"},
                {"district", "东城区"}, {"street", "东四北大街"}, {"address", "北京市东城区东四北大街18号"}};
        withPlace(beijing, () -> {
            click(sw, R.id.flush_city);
            waitFor("new fix", () -> "北京市东城区东四北大街18号".equals(text(sw, R.id.city_name)));
        });
        // The fresh fix adds a second history entry and stores the new city.
        assertEquals(2, history.getAdapter().getCount() - history.getFooterViewsCount());
        assertEquals("北京市", PrefUtils.getString(Constants.LOCAL_CITY, "", app()));
        // Home reloads for Beijing: one organisation, one outside course and three banners.
        waitFor("home in Beijing", () -> "北京".equals(text(home, R.id.tv_city)) && count(home, R.id.grid_org) == 1
                && courses(main, 1) == 1 && count(home, R.id.rollheaderview) == 3);

        // The row at position 1 is the earlier Shanghai entry. Picking it closes the screen, and
        // home switches back.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertTrue(sw.isFinishing());
        waitFor("home back in Shanghai", () -> "上海".equals(text(home, R.id.tv_city)) && count(home, R.id.grid_org) == 4);

        // The same intent is reused for a second switch screen, which is used to clear the
        // history.
        SwitchLocationActivity again = start(SwitchLocationActivity.class, open);
        click(again, R.id.delete_layout);
        assertFalse(again.findViewById(R.id.delete_layout).isShown());
        // After clearing, the history lookup returns null rather than an empty list.
        assertNull(CityInfoAction.getCityLists("10001"));
    }

    /** B4: an address search lists the POI stand-in's places; picking one stores it and tells home. */
    @Test
    public void searchingAnAddressSetsTheLocation() {
        loggedIn("13800000000", "pass1234");
        SwitchLocationActivity sw = start(SwitchLocationActivity.class, null);
        click(sw, R.id.keyWord);
        SearchPoiActivity poi = start(SearchPoiActivity.class, nextStarted(sw));
        ListView places = (ListView) poi.findViewById(R.id.listview);
        TextView box = (TextView) poi.findViewById(R.id.keyWord);
        assertFalse(poi.findViewById(R.id.img_no_city).isShown());
        // Setting the text alone starts the search, with no key press. A keyword with no match
        // shows img_no_city.
        box.setText("火星");
        waitFor("no place found", () -> poi.findViewById(R.id.img_no_city).isShown());
        box.setText("故宫");
        waitFor("one place", () -> places.isShown() && places.getAdapter().getCount() == 1);
        places.performItemClick(row(places, 0), 0, 0);
        assertTrue(poi.isFinishing());
        assertEquals("北京市", PrefUtils.getString(Constants.LOCAL_CITY, "", app()));
        // Element 1 of the cached address must hold the picked place's coordinate value.
        assertEquals("39.916345", LocalCache.getInstance().getAddress()[1]);
        Intent told = null;
        // The loop keeps the last SWITCH_CITY broadcast sent so far, so the latest one is checked.
        for (Intent b : shadowOf((Application) app()).getBroadcastIntents()) {
            told = Constants.SWITCH_CITY.equals(b.getAction()) ? b : told;
        }
        assertEquals("北京市", told.getStringExtra(Constants.CITY_NAME));
        // The picked place becomes the first history entry of user 10001.
        assertEquals("故宫博物院", CityInfoAction.getCityLists("10001").get(0).getAddress());
    }

    /** B6: the headline row opens the news pages for this user, which the server serves; an article is shared. */
    @Test
    public void headlineOpensTheNewsPages() throws Exception {
        MainActivity main = openHome();
        // RED_URL sets the news pages' base. The screen appends the user id, giving ?uid=10001.
        PrefUtils.putString(Constants.RED_URL, store().base + "/pages/news", app());
        home(main).getView().findViewById(R.id.rl_tou).performClick();
        NewsHtmlActivity news = start(NewsHtmlActivity.class, nextStarted(main));
        String url = shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(store().base + "/pages/news?uid=10001", url);
        assertFalse(news.findViewById(R.id.img_err_404).isShown());
        // Robolectric's WebView does not fetch pages, so the page is read directly over HTTP to
        // check that both headlines are served.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("本市发布中小学课后服务新规") && page.contains("少儿英语学习的五个习惯"));
        }

        // an article opened from the list is shared to QQ
        WebView web = news.findViewById(R.id.webView);
        String article = store().base + "/pages/news?id=1";
        // The client callbacks are called by hand, as a WebView would call them, so the screen
        // records the article's URL and title for sharing.
        shadowOf(web).getWebViewClient().onPageFinished(web, article);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "本市发布中小学课后服务新规");
        click(news, R.id.btn_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_qq).performClick();
        // Tencent's getLastShareTarget and getLastShareParams report the last share the screen
        // requested.
        assertEquals("QQ", Tencent.getLastShareTarget());
        assertEquals(article, Tencent.getLastShareParams().getString("targetUrl"));
        assertEquals("本市发布中小学课后服务新规", Tencent.getLastShareParams().getString("title"));
    }

    /** B7: a hot category opens the course search on it; the outside tab's distance filter and sort run on the server. */
    @Test
    public void hotCategoryListsItsCoursesWithFiltersAndSort() {
        MainActivity main = openHome();
        ViewPager pages = (ViewPager) home(main).getView().findViewById(R.id.myviewpager);
        waitFor("hot categories", () -> pages.getChildCount() > 0);
        AdapterView<?> grid = (AdapterView<?>) pages.getChildAt(0);
        // The first page of hot categories holds 8 items. Item 0 opens the search with name,
        // category_treeId and searchType extras.
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(row(grid, 0), 0, 0);
        Intent open = nextStarted(main);
        assertEquals("艺术", open.getStringExtra("name"));
        assertEquals("01", open.getStringExtra("category_treeId"));
        assertEquals("0", open.getStringExtra("searchType"));

        SearchResultActivity search = start(SearchResultActivity.class, open);
        // The search opens on the in-school tab. Switching tabs reloads from the server.
        waitFor("in-school art courses", () -> ids(search).equals("101"));
        click(search, R.id.tv_outside);
        waitFor("outside art courses open for sign-up", () -> ids(search).equals("205,201,202"));
        click(search, R.id.tab_forms);
        // Filter gr1 item 2 is the 1 km distance option. The list changes only after conform is
        // pressed.
        pick(list(search, R.id.gr1), 2);
        click(search, R.id.conform);
        waitFor("within 1 km", () -> ids(search).equals("201,202"));
        click(search, R.id.tab_contacts);
        // Sort item 5 reorders the list by soonest class, and its label replaces the tab's text.
        pick(list(search, R.id.pop_dis_lv), 5);
        waitFor("soonest class first", () -> ids(search).equals("202,201"));
        assertEquals("最近上课", text(search, R.id.tab_contacts));
    }

    /** B8 + B11: the section titles and "查看更多" open the course lists; filters, sort and paging run on the server, a new filter from page 1. */
    @Test
    public void moreCoursesOfEachTabWithFiltersSortAndPaging() {
        MainActivity main = openHome();
        View home = home(main).getView();
        // The check-more row is shown only once the outside tab has its courses.
        waitFor("outside courses", () -> courses(main, 1) == 4 && home.findViewById(R.id.rel_check_more).isShown());
        click(main, R.id.img_interest_title);
        opens(MyInterestCourseActivity.class, nextStarted(main));
        click(main, R.id.img_inside_title);
        opens(MoreInsideCourseActivity.class, nextStarted(main));
        click(main, R.id.img_outside_title);
        // OUT_TYPE tells MoreOutCourseActivity which list to show: 2 for outside courses, 3 for
        // routine courses.
        assertEquals(2, opens(MoreOutCourseActivity.class, nextStarted(main)).getIntExtra(Constants.OUT_TYPE, 0));
        click(main, R.id.img_routine_title);
        assertEquals(3, opens(MoreOutCourseActivity.class, nextStarted(main)).getIntExtra(Constants.OUT_TYPE, 0));
        home.findViewById(R.id.rel_check_more).performClick();
        Intent outside = nextStarted(main);
        assertEquals(2, outside.getIntExtra(Constants.OUT_TYPE, 0));
        MoreOutCourseActivity more = start(MoreOutCourseActivity.class, outside);
        waitFor("outside courses, newest first", () -> ids(more).equals("205,204,203,208,209,201,210,206,202,207"));
        click(more, R.id.tab_forms);
        // Three filter grids are set before one conform, so the server gets all the choices in a
        // single request.
        pick(list(more, R.id.gr1), 4);
        pick(list(more, R.id.gr4), 1);
        pick(list(more, R.id.gr3), 3);
        click(more, R.id.conform);
        waitFor("open within 5 km", () -> ids(more).equals("205,204,203,201,202"));
        click(more, R.id.tab_contacts);
        pick(list(more, R.id.pop_dis_lv), 4);
        waitFor("cheapest first", () -> ids(more).equals("205,204,201,202,203"));

        // The routine radio button changes which list the check-more row opens.
        home.findViewById(R.id.rb_outside_course_routine).performClick();
        home.findViewById(R.id.rel_check_more).performClick();
        Intent routine = nextStarted(main);
        assertEquals(3, routine.getIntExtra(Constants.OUT_TYPE, 0));
        MoreOutCourseActivity routines = start(MoreOutCourseActivity.class, routine);
        waitFor("routine courses", () -> ids(routines).equals("303,302,301"));

        List<JsonObject> extra = new ArrayList<>();
        // The test adds 20 copies of the first course, with ids 900 to 919 and price 50. Each is
        // dated 60 days back (86400 × 60 seconds), so by newest first they follow 103, 102 and
        // 101.
        for (int i = 0; i < 20; i++) {
            extra.add(Records.with(store().courses.get(0), "course_id", 900 + i, "price", 50,
                    "create_time", System.currentTimeMillis() / 1000 - 86400 * 60));
        }
        withRows(store().courses, extra, () -> {
            home.findViewById(R.id.rb_inside_course).performClick();
            home.findViewById(R.id.rel_check_more).performClick();
            MoreInsideCourseActivity school = start(MoreInsideCourseActivity.class,
                    opens(MoreInsideCourseActivity.class, nextStarted(main)));
            // Pages hold 20 rows: 3 seed courses plus 20 copies is 23, so the first page has 20
            // and loading more brings the total to 23.
            waitFor("first page", () -> ids(school).startsWith("103,102,101,900,")
                    && count(list(school, R.id.sea_gridview)) == 20);
            drag(school.findViewById(R.id.refresh_view), 1000, 100);
            waitFor("second page", () -> count(list(school, R.id.sea_gridview)) == 23);
            click(school, R.id.tab_forms);
            // Filter gr2 item 2 keeps paid courses only, which drops 101. The list restarts at
            // page 1: 20 rows, then 22 (2 seed courses plus 20 copies).
            pick(list(school, R.id.gr2), 2);
            click(school, R.id.conform);
            waitFor("paid in-school courses from page 1", () -> ids(school).startsWith("103,102,900,")
                    && count(list(school, R.id.sea_gridview)) == 20);
            drag(school.findViewById(R.id.refresh_view), 1000, 100);
            waitFor("their second page", () -> count(list(school, R.id.sea_gridview)) == 22);
        });
    }

    /** B9: a keyword searches courses, organisations (nearest first from the tab's first opening, distance, order, filters) and teachers; no course offers "提需求". */
    @Test
    public void keywordSearchesCoursesOrganisationsAndTeachers() {
        MainActivity main = openHome();
        // The search waits until element 0 of the cached address is no longer the default "0.0".
        waitFor("location", () -> !"0.0".equals(LocalCache.getInstance().getAddress()[0]));
        main.findViewById(R.id.btn_search).performClick();
        SearchResultActivity search = start(SearchResultActivity.class, nextStarted(main));
        // An empty keyword only raises a toast and sends no search.
        searchFor(search, "");
        assertEquals("请输入搜索条件", toast());
        searchFor(search, "英语");
        waitFor("in-school English", () -> ids(search).equals("102"));

        tab(search, 2);
        Function<Object, String> teacher = t -> ((OrgTeacherInfo) t).getTeacher_name();
        waitFor("English teachers", () -> joined(list(search, R.id.tea_result_listview), teacher).equals("Emily Chen"));
        tab(search, 0);
        tab(search, 2);
        View teachers = fragment(search, SearchTeacherFragment.class);
        teachers.findViewById(R.id.tab_contacts).performClick();
        pick((AdapterView<?>) teachers.findViewById(R.id.pop_dis_lv), 1);
        // Sort item 1 of the teacher tab puts its label on tab_contacts at once, with no server
        // reply needed.
        assertEquals("评价最高", text(teachers, R.id.tab_contacts));

        tab(search, 1);
        Function<Object, String> org = o -> ((OrgSetEntity) o).getOrg_name();
        waitFor("English organisations", () -> joined(list(search, R.id.org_result_listview), org).equals("博雅英语"));
        search.findViewById(R.id.tv_find_allcourse).performClick();
        searchFor(search, "区");
        // "区" matches all seven organisations, listed nearest first.
        waitFor("organisations nearest first", () -> joined(list(search, R.id.org_result_listview), org)
                .equals("黄浦区实验小学,星空艺术中心,博雅英语,跃动体育俱乐部,浦东音乐学校,思维数学馆,京华书院"));
        View orgs = fragment(search, SearchOrgFragment.class);
        orgs.findViewById(R.id.tab_forms).performClick();
        // gr1 item 2 and gr2 item 1 together leave one organisation, applied by conform.
        pick((AdapterView<?>) orgs.findViewById(R.id.gr1), 2);
        pick((AdapterView<?>) orgs.findViewById(R.id.gr2), 1);
        orgs.findViewById(R.id.conform).performClick();
        waitFor("with a free course within 1 km", () -> joined(list(search, R.id.org_result_listview), org).equals("黄浦区实验小学"));

        tab(search, 0);
        waitFor("in-school courses of 区", () -> ids(search).equals("103,102,101"));
        search.findViewById(R.id.tv_find_allcourse).performClick();
        searchFor(search, "火星");
        // A keyword with no courses shows the no-data layout, whose button opens the create-course
        // screen with orginType "1".
        waitFor("no course", () -> search.findViewById(R.id.linearLayout_no_data).isShown());
        fragment(search, SearchCourseFragment.class).findViewById(R.id.btn_want_learn).performClick();
        assertEquals("1", opens(CreatCourseActivity.class, nextStarted(search)).getStringExtra("orginType"));

        main.findViewById(R.id.btn_search).performClick();
        // A second search screen shows that the organisation tab starts with the nearest-first
        // sort, and its label says so.
        SearchResultActivity again = start(SearchResultActivity.class, nextStarted(main));
        searchFor(again, "区");
        tab(again, 1);
        waitFor("organisations nearest first, as the tab says", () -> joined(list(again, R.id.org_result_listview), org)
                .equals("黄浦区实验小学,星空艺术中心,博雅英语,跃动体育俱乐部,浦东音乐学校,思维数学馆,京华书院"));
        assertEquals("离我最近", text(fragment(again, SearchOrgFragment.class), R.id.tab_contacts));
    }

    /** B9 after paging: a new keyword, then another tab, asks for page 1 and shows only its own courses. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void newKeywordOrTabAfterPagingStartsAtPageOne() {
        // 21 copies of course 206, named 少儿编程0 to 少儿编程20, give "编程" 21 outside matches: one full
        // page of 20, then 1 more.
        JsonObject maths = store().courses.stream().filter(c -> c.get("course_id").getAsInt() == 206).findFirst().get();
        List<JsonObject> extra = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            extra.add(Records.with(maths, "course_id", 950 + i, "courseName", "少儿编程" + i));
        }
        withRows(store().courses, extra, () -> {
            MainActivity main = openHome();
            main.findViewById(R.id.btn_search).performClick();
            SearchResultActivity search = start(SearchResultActivity.class, nextStarted(main));
            searchFor(search, "编程");
            waitFor("the course tabs", () -> search.findViewById(R.id.tv_outside).isShown());
            click(search, R.id.tv_outside);
            View pull = fragment(search, SearchCourseFragment.class).findViewById(R.id.refresh_view);
            waitFor("first page", () -> count(list(search, R.id.sea_gridview)) == 20);
            drag(pull, 1000, 100);
            waitFor("second page", () -> count(list(search, R.id.sea_gridview)) == 21);

            searchFor(search, "少儿");
            waitFor("the new keyword's first page", () -> count(list(search, R.id.sea_gridview)) == 20);
            drag(pull, 1000, 100);
            // "少儿" matches 24 outside courses, which is 21 copies plus 3 seed courses. Only page 1
            // of the new keyword was kept before loading more.
            waitFor("its second page", () -> count(list(search, R.id.sea_gridview)) == 24);
            click(search, R.id.tv_routine);
            // The routine tab shows only its own course, with none of the outside pages left over.
            waitFor("the routine tab's course", () -> ids(search).equals("301"));
        });
    }

    /** B9 teachers: a refused load-more is asked for again on the next pull; a reply that comes after the screen was left is dropped. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void teacherSearchAsksForARefusedPageAgain() {
        // 21 copies of teacher 3, with ids 960 to 980, make a first page of 20 and a second page
        // of 1.
        JsonObject emily = store().teachers.stream().filter(t -> t.get("teacher_id").getAsInt() == 3).findFirst().get();
        List<JsonObject> extra = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            extra.add(Records.with(emily, "teacher_id", 960 + i, "teacher_name", "外教" + i));
        }
        withRows(store().teachers, extra, () -> {
            MainActivity main = openHome();
            main.findViewById(R.id.btn_search).performClick();
            // The ActivityController is kept so the test can later pause, stop and destroy this
            // screen.
            ActivityController<SearchResultActivity> screen = Robolectric.buildActivity(SearchResultActivity.class,
                    nextStarted(main).setClass(app(), SearchResultActivity.class)).setup();
            SearchResultActivity search = screen.get();
            searchFor(search, "外教");
            tab(search, 2);
            AdapterView<?> teachers = list(search, R.id.tea_result_listview);
            View pull = fragment(search, SearchTeacherFragment.class).findViewById(R.id.refresh_view);
            waitFor("first page", () -> count(teachers) == 20);
            String token = PrefUtils.getString(Constants.TOKEN, "", app());
            // An empty token makes the load-more refused. A new alert dialog, different from the
            // one before, marks the refusal.
            PrefUtils.putString(Constants.TOKEN, "", app());
            android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            drag(pull, 1000, 100);
            waitFor("not logged in", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            // With the token restored, the next pull must ask for page 2 again and reach 21
            // teachers.
            PrefUtils.putString(Constants.TOKEN, token, app());
            drag(pull, 1000, 100);
            waitFor("the second page", () -> count(teachers) == 21);

            // The new search is sent, a new token issued and the screen destroyed, all before
            // settle runs the main looper. Any reply is therefore handled by a screen already
            // gone, and the test passes only if handling it does not throw.
            synchronized (store()) { // logged in elsewhere while a new search is on its way, and the screen left
                searchFor(search, "外教1");
                store().issueToken(store().user("13800000000"));
                screen.pause().stop().destroy();
            }
            settle(); // the 4201 reply reaches the left screen's teachers tab
        });
    }

    /** B10: "更多机构" pages through the brand organisations of the user's city; one opens its detail. */
    @Test
    public void brandOrganisationsPageByPage() {
        List<JsonObject> extra = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Eight copies of organisation 0, with ids 800 to 807, make 12 brand organisations.
            // Home shows 8 of them; the list shows 10, then 12.
            extra.add(Records.with(store().orgs.get(0), "org_id", 800 + i, "org_name", "品牌机构" + i));
        }
        withRows(store().orgs, extra, () -> {
            MainActivity main = openHome();
            View home = home(main).getView();
            waitFor("home's first eight", () -> count(home, R.id.grid_org) == 8);
            home.findViewById(R.id.rl_org_more).performClick();
            BrandOrgActivity brands = start(BrandOrgActivity.class, nextStarted(main));
            waitFor("first page", () -> count(list(brands, R.id.grid_org_list)) == 10);
            // The footer text marks whether more pages remain.
            assertEquals("上拉加载更多", text(brands, R.id.tv_data));
            assertFalse(brands.findViewById(R.id.img_no_data).isShown());
            drag(brands.findViewById(R.id.refresh_view), 1000, 100);
            waitFor("second page", () -> count(list(brands, R.id.grid_org_list)) == 12);
            assertEquals("没有更多了", text(brands, R.id.tv_data));
            // Row 11 is the last copy, org 807. Its id reaches the detail screen through ORG_ID.
            row(list(brands, R.id.grid_org_list), 11).performClick();
            opens(OrgDetailsActivity.class, nextStarted(brands));
            assertEquals("807", PrefUtils.getString(Constants.ORG_ID, "", app()));
        });
    }

    /** B11: a tag is added from the category lists, a repeat refused, one removed; saving changes home's interest courses. */
    @Test
    public void editingInterestTagsChangesHomesInterestCourses() {
        JsonObject user = store().user("13800000000");
        try {
            MainActivity main = openHome();
            View home = home(main).getView();
            waitFor("interest courses", () -> count(home, R.id.grid_org_remond) == 4);
            MyInterestCourseActivity edit = start(MyInterestCourseActivity.class, null);
            AdapterView<?> tags = list(edit, R.id.gridview);
            // The user starts with two tags, the ones the finally block restores.
            waitFor("my tags", () -> count(tags) == 2);
            AdapterView<?> right = list(edit, R.id.right_listView);
            waitFor("art's subcategories", () -> count(right) == 7);
            AdapterView<?> drawing = (AdapterView<?>) row(right, 0).findViewById(R.id.grid);
            // Tapping a subcategory's subName adds it as a tag. Tapping the same one again is
            // refused with a toast.
            row(drawing, 0).findViewById(R.id.subName).performClick();
            assertEquals(3, count(tags));
            row(drawing, 0).findViewById(R.id.subName).performClick();
            assertEquals("已经添加！", toast());
            assertEquals(3, count(tags));
            row(tags, 1).findViewById(R.id.rl_interest).performClick();
            assertEquals(2, count(tags));
            click(edit, R.id.btn_right);
            waitFor("saved", edit::isFinishing);
            assertEquals("保存成功", toast());
            // The server keeps the saved list in order, and home then reloads 3 interest courses
            // instead of 4.
            assertEquals("[\"0101\",\"010101\"]", user.get("interests").toString());
            waitFor("home's interest courses", () -> count(home, R.id.grid_org_remond) == 3);
        } finally {
            synchronized (store()) {
                // The user's seed interests are put back even if an assertion failed.
                user.add("interests", new Gson().toJsonTree(Arrays.asList("0101", "0201")));
            }
        }
    }

    /** B12 + B13: a teacher's profile lists the teacher's courses; QQ is handed the teacher, the share reported; no WeChat. */
    @Test
    public void teacherProfileAndShare() {
        loggedIn("13800000000", "pass1234");
        PrefUtils.putString(Constants.RESOURCE_URL, store().base + "/files/", app());
        PrefUtils.putString(Constants.SHARE_URL, store().base + "/pages/share?", app());
        // The profile comes entirely from intent extras; the labels are a Serializable list inside
        // a Bundle, one view per label.
        Intent open = new Intent().putExtra(Constants.TEACHER_ID, "1").putExtra(Constants.TEACHER_NAME, "李文")
                .putExtra(Constants.TEACHER_IMAGE, "t1.png").putExtra(Constants.TEACHER_INFO, "中央美院毕业，从事少儿美术教育12年。");
        Bundle labels = new Bundle();
        labels.putSerializable(Constants.TEACHER_LABEL, new ArrayList<>(Arrays.asList("高级教师", "美术学硕士")));
        TeacherActivity teacher = start(TeacherActivity.class, open.putExtras(labels));
        assertEquals("李文", text(teacher, R.id.text_teacher_name));
        assertEquals(2, ((ViewGroup) teacher.findViewById(R.id.rel_layout_teacher_label)).getChildCount());
        waitFor("the teacher's courses", () -> ids(teacher).equals("201,210,303"));
        assertFalse(teacher.findViewById(R.id.img_no_course).isShown());
        // Row 2 is course 303, the third of the teacher's courses.
        row(list(teacher, R.id.grid_teacher_course), 2).performClick();
        opens(CourseDetailsActivity.class, nextStarted(teacher));
        assertEquals("303", PrefUtils.getString(Constants.COURSE_ID, "", app()));

        click(teacher, R.id.img_cr_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_qq).performClick();
        waitFor("分享成功", () -> "分享成功".equals(toast()));
        assertEquals("QQ", Tencent.getLastShareTarget());
        // The share link is SHARE_URL followed by type=3&id=<teacher id>.
        assertEquals(store().base + "/pages/share?type=3&id=1", Tencent.getLastShareParams().getString("targetUrl"));
        assertEquals("李文", Tencent.getLastShareParams().getString("title"));
        int before = store().shares.size();
        // A RESULT_OK for request 1 makes the screen report the share to the server, seen as a new
        // row in the store's shares.
        shadowOf(teacher).callOnActivityResult(1, Activity.RESULT_OK, null);
        waitFor("the share reported", () -> store().shares.size() > before);
        JsonObject report = store().shares.get(store().shares.size() - 1);
        assertEquals("1", report.get("id").getAsString());
        assertEquals("10001", report.get("userid").getAsString());

        click(teacher, R.id.img_cr_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_wechat).performClick();
        assertEquals("您未安装微信，请安装后分享!", toast());
    }

    /** Home without a known place shows "未知" and the placeholder banner; logged in elsewhere, it sends the user to login. */
    @Test
    public void homeWithoutAPlaceAndAfterLoginElsewhere() {
        MainActivity[] main = new MainActivity[1];
        // Empty province and city give "未知". The home screen then shows one placeholder banner and
        // an organisation grid with 0 items.
        withPlace(new String[][] {{"province", ""}, {"city", ""}}, () -> {
            main[0] = openHome();
            waitFor("unknown place", () -> "未知".equals(text(home(main[0]).getView(), R.id.tv_city)));
        });
        View home = home(main[0]).getView();
        waitFor("placeholder banner", () -> count(home, R.id.rollheaderview) == 1);
        assertEquals(0, count(home, R.id.grid_org));

        synchronized (store()) {
            // A new token for the same user replaces the one loggedIn stored, so the next refresh
            // is answered as logged in elsewhere.
            store().issueToken(store().user("13800000000"));
        }
        drag(home.findViewById(R.id.refresh_view_list), 100, 1000);
        waitFor("logged in elsewhere", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(dialog).getMessage().toString());
        // The positive button opens the login screen and finishes home.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        opens(LoginActivity.class, nextStarted(main[0]));
        assertTrue(main[0].isFinishing());
    }

    // ---- helpers ----

    /** Records like the seed's (the server's Store helpers are package-private). */
    private static final class Records {
        static JsonObject with(JsonObject from, Object... kv) {
            // The source record is deep-copied, so seed records are never changed. Values pass
            // through Gson, so numbers stay numbers. kv alternates key and value.
            JsonObject o = from.deepCopy();
            for (int i = 0; i < kv.length; i += 2) {
                o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
            }
            return o;
        }
    }

    /** Runs the steps with the rows added to the server's table, then takes them out again. */
    private static void withRows(List<JsonObject> table, List<JsonObject> rows, Runnable steps) {
        synchronized (store()) {
            table.addAll(rows);
        }
        try {
            steps.run();
        } finally {
            synchronized (store()) {
                // removeAll matches JsonObject by content. Each added row carries its own id, so
                // only the added rows match.
                table.removeAll(rows);
            }
        }
    }

    /** Runs the steps with the location stand-in reporting that place. */
    private static void withPlace(String[][] place, Runnable steps) {
        for (String[] kv : place) {
            System.setProperty("central.location." + kv[0], kv[1]);
        }
        try {
            steps.run();
        } finally {
            for (String[] kv : place) {
                // Clearing the properties lets later tests get the default place again.
                System.clearProperty("central.location." + kv[0]);
            }
        }
    }

    private static Intent opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Logs in, points RESOURCE_URL at the server's /files/ and starts the main screen.
     */
    private static MainActivity openHome() {
        loggedIn("13800000000", "pass1234");
        PrefUtils.putString(Constants.RESOURCE_URL, store().base + "/files/", app());
        return start(MainActivity.class, null);
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) fragmentOf(main, HomeFragment.class);
    }

    private static Fragment fragmentOf(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // A missing fragment fails the test with its type name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View fragment(SearchResultActivity search, Class<?> type) {
        return fragmentOf(search, type).getView();
    }

    /** The user 13800000000 has class 0 at school 1, grade 13: home opens with its class prompt. */
    private static Dialog classPrompt(int classId) {
        // The class is set on the server and locally, with grade 13, so home opens with its class
        // prompt.
        setClass(classId);
        PrefUtils.putInt(Constants.GRADEID, 13, app());
        PrefUtils.putInt(Constants.ClassId, classId, app());
        openHome();
        waitFor("class prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void setClass(int classId) {
        synchronized (store()) {
            store().user("13800000000").addProperty("classId", classId);
        }
    }

    /** The number of cards on home course tab i (in-school, outside, routine). */
    private static int courses(MainActivity main, int i) {
        List<Fragment> tabs = home(main).getChildFragmentManager().getFragments();
        // Until all three tab fragments exist, -1 is returned, so a waitFor keeps polling instead
        // of failing.
        View tab = tabs.size() < 3 ? null : tabs.get(i).getView();
        return tab == null ? -1 : ((RecyclerView) tab.findViewById(R.id.course_show_list)).getAdapter().getItemCount();
    }

    /** Types the keyword into the search box, focused, and presses the keyboard's search key. */
    private static void searchFor(SearchResultActivity search, String keyword) {
        TextView box = (TextView) search.findViewById(R.id.et_find_allcourse);
        box.requestFocus();
        // The activity's focused view is set as well, so code that reads it finds the box.
        shadowOf(search).setCurrentFocus(box);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Picks course (0), organisation (1) or teacher (2) in the search screen's type popup. */
    private static void tab(SearchResultActivity search, int which) {
        click(search, R.id.btn_search_down);
        (which == 0 ? search.rl_course : which == 1 ? search.rl_org : search.rl_teacher).performClick();
        // A condition that is already true still runs one 50 ms looper round, so the tab switch's
        // posted work runs.
        waitFor("the tab shown", () -> true);
    }

    private static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The items of a list, a pager or the carousel (-1 before it has any adapter). */
    private static int count(View root, int id) {
        View v = root.findViewById(id);
        // Plain containers are unwrapped to their first child, for example the carousel's
        // ViewPager.
        if (v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof ViewPager)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v instanceof ViewPager ? (((ViewPager) v).getAdapter() == null ? -1 : ((ViewPager) v).getAdapter().getCount())
                : count((AdapterView<?>) v);
    }

    private static int count(AdapterView<?> list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Row i of a list: the one laid out, else the one its adapter makes. */
    private static View row(AdapterView<?> list, int i) {
        // The child index is the position minus the first visible position. With first visible 3
        // and i 5, child 2 is used; rows off screen come from a fresh adapter getView.
        int shown = i - list.getFirstVisiblePosition();
        View child = shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : null;
        return child != null ? child : list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** Taps item i of a filter grid or a sort list. */
    private static void pick(AdapterView<?> list, int i) {
        assertTrue("filter shown", list.isShown());
        View item = row(list, i);
        // Filter cells carry subName, and sort rows carry rl_stan.
        View cell = item.findViewById(R.id.subName);
        (cell != null ? cell : item.findViewById(R.id.rl_stan)).performClick();
    }

    /** The course ids the screen's course list shows, joined by commas. */
    private static String ids(Activity a) {
        AdapterView<?> list = list(a, a instanceof TeacherActivity ? R.id.grid_teacher_course : R.id.sea_gridview);
        return joined(list, c -> ((SingleCourseInfo) c).getCourse_id());
    }

    private static String joined(AdapterView<?> list, Function<Object, String> name) {
        StringBuilder out = new StringBuilder();
        // If count is -1 or 0, the loop does not run and the result is "".
        for (int i = 0; i < count(list); i++) {
            out.append(i == 0 ? "" : ",").append(name.apply(list.getAdapter().getItem(i)));
        }
        return out.toString();
    }

    /** Drags a pull-to-refresh layout from y to y (down refreshes; up, with its list scrolled to the end, loads more). */
    private static void drag(View layout, int from, int to) {
        if (to < from) {
            // Before pulling up, the footer must show its idle text, meaning no load is still
            // running.
            TextView footer = (TextView) ((ViewGroup) ((ViewGroup) layout).getChildAt(1)).getChildAt(1);
            waitFor("the last load over", () -> "上拉加载更多".contentEquals(footer.getText()));
            AdapterView<?> content = (AdapterView<?>) ((ViewGroup) layout).getChildAt(((ViewGroup) layout).getChildCount() - 1);
            // The list is scrolled to its last item, so the pull-up counts as happening at the end
            // of the list.
            content.setSelection(count(content) - 1);
            waitFor("list at its end", () -> content.getLastVisiblePosition() == count(content) - 1);
        }
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // The move is split into 40 steps 10 ms apart. From 1000 to 100, each step moves 22.5 px,
        // and UP follows at 500 ms.
        for (int k = 1; k <= 40; k++) {
            float y = from + (to - from) * k / 40f;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Shows banner i, taps the image shown and answers the screen it opened. */
    private static Intent tapBanner(MainActivity main, ViewPager banner, int i) {
        // The pager jumps without smooth scrolling.
        banner.setCurrentItem(i, false);
        View[] shown = new View[1];
        waitFor("banner " + i, () -> {
            for (int k = 0; k < banner.getChildCount(); k++) {
                View child = banner.getChildAt(k);
                // The page in view is the child whose left edge equals the pager's scrollX. A
                // width above 0 means it has been laid out.
                if (child instanceof SimpleDraweeView && child.getLeft() == banner.getScrollX() && child.getWidth() > 0) {
                    shown[0] = child;
                }
            }
            return shown[0] != null;
        });
        shown[0].performClick();
        return nextStarted(main);
    }
}
