/*
 * Robolectric tests that drive the study tab's screens (timetable, leave, homework, students'
 * works, questionnaires) against the in-memory store reached through store(), which both answers
 * the app's requests and holds the records the assertions read back. Each test logs in, starts
 * real activities, taps views, and uses waitFor to poll until the asynchronous replies have
 * reached the UI. It then checks shown texts, the intents each screen starts and the records the
 * store kept. The helpers read list rows as their adapters draw them and pick items from
 * drop-downs. The Gallery provider serves chosen PNG files as the phone's media store.
 */
package com.obbelor.central;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelor.centra.view.KCalendar;
import com.obbelor.central.activity.*;
import com.obbelor.central.multiphotopicker.view.ImageBucketChooseActivity;
import com.obbelor.central.net.CommonSend;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.PrefUtils;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.time.LocalDate;
import java.time.ZoneId;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1–H10: the study tab — timetable, leave, homework, students' works, questionnaires. */
public class StudyJobsTest extends AppTest {
    /**
     * The course name the rows are found by; opening its timetable row stores course id 302
     * (checked in H1), and the leave and homework checks expect 302 for it too.
     */
    private static final String PICTURE_BOOKS = "英语绘本阅读常规课";

    /** CommonSend keeps the context of its first caller for the process; each test has a new application. */
    @Before
    public void sendWithThisApplication() {
        // Only the constructor's effect matters; the created object is not kept.
        new CommonSend(app());
    }

    /** H1: today's lessons under the study tab, then another day picked on the month calendar. */
    @Test
    public void timetableShowsTheLessonsOfTodayAndOfAPickedDay() {
        // Later checks expect set_user_id=10001 and userid 10001 for this account.
        loggedIn("13800000000", "pass1234");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_study);
        ListView today = (ListView) shown(main, R.id.calendarlistview);
        // Both the name and the time slot must sit in the same row's flattened text, so a row for
        // another time of the same course does not satisfy the wait.
        waitFor("today's lessons", () -> rows(today).stream().anyMatch(r -> r.contains(PICTURE_BOOKS) && r.contains("18:30-19:30")));
        // Tapping the row's root view opens the course details, and that tap also stores the
        // course id in the preferences.
        clickRow(today, PICTURE_BOOKS, R.id.root_calendar);
        assertEquals(CourseDetailsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("302", PrefUtils.getString(Constants.COURSE_ID, "", app()));

        MyCourseActivity courses = start(MyCourseActivity.class, new Intent().putExtra("clickType", 0));
        click(courses, R.id.img_course_timetable);
        // The intent the timetable icon asked for is started for real, so the month screen gets
        // the same extras.
        CalendarActivity month = start(CalendarActivity.class, nextStarted(courses));
        ListView list = (ListView) month.findViewById(R.id.calendarlistview);
        waitFor("the first day's list", () -> list.getAdapter().getCount() > 0);
        Calendar wednesday = Calendar.getInstance();
        // The day is moved before it is tested, so this finds the next Wednesday strictly after
        // today: from a Monday it lands two days later, and from a Wednesday a full week later.
        do {
            wednesday.add(Calendar.DAY_OF_MONTH, 1);
        } while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY);
        // Day cells are tagged with this yyyy-MM-dd form; Locale.US keeps the digits ASCII
        // whatever the device locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(wednesday.getTime());
        KCalendar calendar = (KCalendar) month.findViewById(R.id.popupwindow_calendar);
        calendar.getCurrentView().findViewWithTag(day).performClick();
        // getCalendarMonth counts months from 1, and Calendar.MONTH counts from 0, hence the +1;
        // the two differ only when that Wednesday falls in the next month.
        if (calendar.getCalendarMonth() != wednesday.get(Calendar.MONTH) + 1) {
            calendar.getCurrentView().findViewWithTag(day).performClick(); // a day of the next month first turns the page
        }
        // The header shows year and month without zero padding, for example 2 rather than 02.
        assertEquals(wednesday.get(Calendar.YEAR) + "年" + (wednesday.get(Calendar.MONTH) + 1) + "月",
                text(month, R.id.popupwindow_calendar_month));
        waitFor("the picked day's lessons", () -> rows(list).stream().anyMatch(r -> r.contains("三年级趣味美术社团")));
        // The art club lesson must be the first row of that day, and the picture book course must
        // also be listed on it.
        assertTrue(rows(list).get(0).contains("三年级趣味美术社团") && rows(list).get(0).contains("15:30-16:30"));
        assertTrue(rows(list).stream().anyMatch(r -> r.contains(PICTURE_BOOKS)));

        // A second main screen, apart from main, whose study tab is left while its request is
        // pending.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        settle();
        // The tab switch, the new token for the same user and the teardown all run while this
        // thread holds the store's monitor, so they happen as one step relative to anything else
        // synchronized on the store.
        synchronized (store()) { // logged in elsewhere while today's lessons are on their way, and the main screen left
            click(left.get(), R.id.rb_study);
            store().issueToken(store().user("13800000000"));
            left.pause().stop().destroy();
        }
        // Nothing is asserted afterwards; this step only drives that reply through to a screen
        // that has already been destroyed.
        settle(); // the 4201 reply reaches the left study tab's timetable
    }

    /** H2 + H3: the leave list and one request's details; a request for a lesson to come is stored and listed, the same again refused. */
    @Test
    public void askForLeaveIsStoredAndListedAndNotTwice() throws Exception {
        // The returned user record is used to filter the store's lists down to this account's
        // entries.
        JsonObject user = loggedIn("13800000000", "pass1234");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_study);
        shown(main, R.id.rb_for_leave).performClick();
        ListView leaves = (ListView) shown(main, R.id.lv_for_leave);
        // The list must show exactly as many rows as the store holds leave requests for this user.
        int before = store().of(store().leaves, user).size();
        waitFor("my leave requests", () -> rows(leaves).size() == before);
        // A freshly built view for row 0 is clicked; its listener starts the details screen just
        // as the shown row would.
        adapter(leaves).getView(0, null, leaves).performClick();
        LeaveDetailsActivity details = start(LeaveDetailsActivity.class, nextStarted(main));
        // Course name and reason are checked in a single comparison by concatenating them.
        assertEquals(PICTURE_BOOKS + "感冒发烧", text(details, R.id.tv_detalis_course) + text(details, R.id.tv_details_reason));

        String lesson = askForLeave(main, PICTURE_BOOKS, "家里有事");
        waitFor("the request stored", () -> store().of(store().leaves, user).size() == before + 1);
        // The new request is appended after the existing ones, so it sits at index before.
        JsonObject stored = store().of(store().leaves, user).get(before);
        assertEquals("302家里有事", stored.get("course_id").getAsString() + stored.get("leave_reason").getAsString());
        // The chosen lesson reads as the date immediately followed by the start time, then '~'.
        // Only the part before '~' is parsed, and dividing by 1000 gives the seconds the store
        // keeps.
        long start = new SimpleDateFormat("yyyy-MM-ddHH:mm", Locale.US).parse(lesson.substring(0, lesson.indexOf('~'))).getTime() / 1000;
        assertEquals(start, stored.get("leave_start").getAsLong());
        // One hour later, matching the 18:30-19:30 slot of this course.
        assertEquals(start + 3600, stored.get("leave_end").getAsLong());
        // After the refresh the new request shows in row 0.
        waitFor("the list refreshed", () -> rows(leaves).size() == before + 1);
        assertTrue(rows(leaves).get(0).contains(PICTURE_BOOKS));

        // The same course and the same last lesson a second time must be refused, with the store
        // left at before + 1.
        askForLeave(main, PICTURE_BOOKS, "还是有事");
        assertEquals("此时间段不要重复请假", toast());
        assertEquals(before + 1, store().of(store().leaves, user).size());
    }

    /** H3 refusals: no bought course to ask leave for; a course still listed whose lessons have all been held. */
    @Test
    public void leaveIsRefusedWithoutCoursesAndForAnEndedCourse() {
        loggedIn("13900000000", "pass5678");
        // The second account has bought no course, so tapping the course row gives a toast instead
        // of a drop-down.
        click(openLeave(null), R.id.rel_course_leave);
        assertEquals("无请假课程", toast());

        // Midnight today in the device's zone, as epoch seconds; begin_date is 864000 s (ten days
        // of 86400 s) earlier.
        long end = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); // five daily lessons up to yesterday
        JsonObject course = json("{course_id:'9901',courseName:'已结课的暑期班',course_type:1,status:'P',begin_date:" + (end - 864000)
                + ",end_date:" + end + ",class_num:5,classes_start_time:'09:00',classes_end_time:'10:00'}");
        // The order links course 9901 to userid 10002, which must be the account logged in above
        // for the course to show in the drop-down.
        JsonObject order = json("{order_id:'99010001',userid:'10002',state:1,courses:[{course_id:'9901',state:0}]}");
        // The lists are changed under the store's monitor, so no other code synchronized on the
        // store sees them half-changed.
        synchronized (store()) {
            store().courses.add(course);
            store().orders.add(order);
        }
        // The finally block takes the added course and order out again even when an assertion
        // fails, leaving the store as it was.
        try {
            LeaveActivity ended = openLeave(null);
            pick(ended, R.id.rel_course_leave, "已结课的暑期班");
            // An absolute count of 1 works here because nothing earlier in this test logs under
            // that tag.
            waitFor("the lesson plan", () -> ShadowLog.getLogsForTag("课程安排").size() == 1);
            assertEquals("本门课程已结束", toast());
            // With every lesson held, the date row has nothing to offer and only shows a toast.
            click(ended, R.id.rel_date_leave);
            assertEquals("暂无请假时间", toast());
        } finally {
            synchronized (store()) {
                store().courses.remove(course);
                store().orders.remove(order);
            }
        }
    }

    /** H4 + H5: homework by course and lesson, its page, then handing it in with text and two photos from the album. */
    @Test
    public void homeworkIsSeenByLessonAndHandedInWithPhotos() throws Exception {
        JsonObject user = loggedIn("13800000000", "pass1234");
        // Needed first: the homework URL compared below comes from the preferences that
        // systemParams fills.
        systemParams();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_study);
        shown(main, R.id.rb_student_service).performClick();
        shown(main, R.id.img_zuoye).performClick();
        WorkManagementActivity courses = start(WorkManagementActivity.class, nextStarted(main));
        ListView byCourse = (ListView) courses.findViewById(R.id.listView_work);
        // Two courses have homework for this user.
        waitFor("homework by course", () -> rows(byCourse).size() == 2);
        clickRow(byCourse, PICTURE_BOOKS, R.id.root_act);
        ClassTimeActivity lessons = start(ClassTimeActivity.class, nextStarted(courses));
        assertEquals(PICTURE_BOOKS, text(lessons, R.id.textTitle));
        ListView byLesson = (ListView) lessons.findViewById(R.id.listView_class_time);
        waitFor("homework by lesson", () -> rows(byLesson).size() == 2);
        // Row 0 is the newest lesson, number 13, which must carry the task text and its time slot.
        String newest = rows(byLesson).get(0);
        assertTrue(newest, newest.contains("第13次课") && newest.contains("画出故事中你最喜欢的角色。") && newest.contains("18:30-19:30"));
        clickRow(byLesson, "第13次课", R.id.root_act);
        Intent toHomework = nextStarted(lessons);
        // The stored homework address plus course 302, lesson 302-13, homework 2 and user 10001 is
        // the exact address the screen must pass on and load.
        String url = PrefUtils.getString(Constants.HOMEWORK_URL, "", app()) + "&course_id=302&times_id=302-13&home_id=2&set_user_id=10001";
        assertEquals(url, toHomework.getStringExtra(Constants.WORK_URL));
        HomeWorkDetailsActivity homework = start(HomeWorkDetailsActivity.class, toHomework);
        assertEquals("第13次课", text(homework, R.id.tv_collection));
        assertEquals(url, shadowOf((WebView) homework.findViewById(R.id.web_work_detail)).getLastLoadedUrl());
        // The page is fetched over HTTP from the store's server to prove that the address serves
        // the task.
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("画出故事中你最喜欢的角色。"));
        assertEquals("交作业", text(homework, R.id.bt_save));

        click(homework, R.id.bt_save);
        SubmitHomeworkActivity first = start(SubmitHomeworkActivity.class, nextStarted(homework));
        // Opening the submit screen stores the homework id that the handed-in answer is later
        // filtered by.
        assertEquals("2", PrefUtils.getString("homeWorkId", "", app()));
        type(first, R.id.et_reason, "画好了，请老师看");
        // Cell 0 of the photo grid opens the picture dialog; bt_xc in it leads to the album.
        clickItem((AdapterView<?>) first.findViewById(R.id.gridview_photo), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_xc).performClick();
        // Two black PNGs of different sizes, so their bytes differ when compared after upload.
        File[] photos = {photo("a.png", 40, 30), photo("b.png", 20, 20)};
        // The photos must be set before the provider is registered, since query reads this static
        // array on every call.
        Gallery.photos = photos;
        // Registering under the "media" authority sends the album's MediaStore queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ImageBucketChooseActivity album = start(ImageBucketChooseActivity.class, nextStarted(first));
        // Bucket 0 is the single "Camera" album that Gallery reports.
        clickItem((AdapterView<?>) album.findViewById(R.id.image_bucket_list), 0);
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.image_choose_grid);
        clickItem(grid, 0);
        clickItem(grid, 1);
        click(album, R.id.image_choose_finish);
        // Finishing the album also closes the first submit screen; the album starts a new submit
        // screen carrying the picks.
        waitFor("the first submit screen closed", first::isFinishing);
        SubmitHomeworkActivity submit = start(SubmitHomeworkActivity.class, nextStarted(album));
        // Two chosen and four more allowed, so this screen takes up to six photos.
        assertEquals("已选2张,还可以添加4张", text(submit, R.id.tv_photo_count));
        // The typed text is already carried over; entering it again only gives the field the
        // focus.
        type(submit, R.id.et_reason, text(submit, R.id.et_reason));
        click(submit, R.id.rel_upload);
        waitFor("homework handed in", submit::isFinishing);
        assertEquals("作业提交成功", toast());
        JsonObject answer = store().of(store().homeworkAnswers, user).stream()
                .filter(a -> a.get("homeWorkId").getAsString().equals("2")).findFirst().get();
        assertEquals("画好了，请老师看", answer.get("content").getAsString());
        // The photo ids are joined by commas in the order the photos were picked, which the loop
        // below relies on.
        String[] ids = answer.get("pic_ids").getAsString().split(",");
        for (int i = 0; i < 2; i++) { // each photo stored and served back
            String id = ids[i];
            JsonObject up = store().uploads.stream().filter(u -> u.get("id").getAsString().equals(id)).findFirst().get();
            // Each stored upload name must serve back exactly the bytes of the file that was
            // picked.
            assertArrayEquals(Files.readAllBytes(photos[i].toPath()), get(store().base + "/files/" + up.get("name").getAsString()));
        }

        // back on the homework page the first submit screen, closed by the album, answers request 115 (Robolectric would
        // pair the answer with the second one, opened with an equal intent)
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        // onActivityResult is protected on Activity, so it is reached through reflection; invoke
        // still runs the homework screen's own override.
        result.setAccessible(true);
        result.invoke(homework, 115, Activity.RESULT_CANCELED, null);
        // Only after that result does the button switch to the handed-in text.
        waitFor("handed in shown", () -> "作业已交".equals(text(homework, R.id.bt_save)));
        click(homework, R.id.rel_goback);
        // Going back sets this result code on the homework screen.
        assertEquals(2220, shadowOf(homework).getResultCode());
    }

    /** H6 + H7: the works grid, one work's page, collect it and share it to QQ, then back (un-collect: H9). */
    @Test
    public void aWorkIsBrowsedCollectedAndShared() throws Exception {
        loggedIn("13800000000", "pass1234");
        systemParams();
        StudentWorksActivity works = start(StudentWorksActivity.class, null);
        RecyclerView grid = (RecyclerView) works.findViewById(R.id.recview_student_works);
        // The expected grid order is the store's works sorted newest first by create_time; the
        // first page holds at most ten of them.
        List<JsonObject> newest = new ArrayList<>(store().works);
        newest.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        waitFor("the works grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == Math.min(10, newest.size()));
        // The position of work 2 in that order; cell() waits for it to be laid out, so work 2 must
        // be among the newest ten.
        int at = 0;
        while (!newest.get(at).get("works_id").getAsString().equals("2")) {
            at++;
        }
        cell(grid, at).findViewById(R.id.ivImage).performClick();
        Intent toWork = nextStarted(works);
        String url = toWork.getStringExtra(Constants.WORK_URL);
        assertEquals("2", toWork.getStringExtra(Constants.WORK_ID));
        // The stored works address plus user_type=1, show_id=2 and set_user_id=10001.
        assertEquals(PrefUtils.getString(Constants.WORKS_URL, "", app()) + "&user_type=1&show_id=2&set_user_id=10001", url);
        WorkDetailsActivity work = start(WorkDetailsActivity.class, toWork);
        WebView page = (WebView) work.findViewById(R.id.web_work_detail);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("手工折纸"));

        click(work, R.id.rel_tiezi_collect);
        waitFor("collected", () -> "收藏成功".equals(toast()));
        // Exactly one collect record must now exist for user 10001 and work 2.
        assertEquals(1, collectors("2"));

        int shares = store().shares.size();
        click(work, R.id.rel_tiezi_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_qq).performClick();
        // The share went to QQ with the intent's share URL as the target and the work's title as
        // the summary.
        assertEquals("QQ", Tencent.getLastShareTarget());
        assertEquals(toWork.getStringExtra(Constants.SHARE_WORKS_URL), Tencent.getLastShareParams().getString("targetUrl"));
        assertEquals("手工折纸", Tencent.getLastShareParams().getString("summary"));
        // The app also reports the share to the store, which appends a record naming the work.
        waitFor("share reported", () -> store().shares.size() == shares + 1);
        assertEquals("2", store().shares.get(shares).get("works_id").getAsString());
        assertEquals("分享成功", toast());

        // Robolectric's WebView loads nothing by itself, so the finished-page callback is fired
        // directly through the shadow's client.
        shadowOf(page).getWebViewClient().onPageFinished(page, url); // the page has loaded
        click(work, R.id.rel_goback);
        assertTrue(work.isFinishing());
    }

    /** H8: a work published with a picture from the gallery goes up, is stored, and the grid reloads. */
    @Test
    public void aWorkIsPublishedWithAnImage() throws Exception {
        JsonObject user = loggedIn("13800000000", "pass1234");
        systemParams();
        StudentWorksActivity works = start(StudentWorksActivity.class, null);
        RecyclerView grid = (RecyclerView) works.findViewById(R.id.recview_student_works);
        // Counted before publishing; after the upload the grid must show one more, still capped at
        // ten.
        int count = store().works.size();
        waitFor("the works grid", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == Math.min(10, count));
        click(works, R.id.rel_fabu);
        Intent toUpload = nextStarted(works);
        // Built with a controller so the screen can be paused and resumed around the picker's
        // result; setClass makes the intent name this activity.
        ActivityController<UploadWorkActivity> controller = Robolectric.buildActivity(UploadWorkActivity.class,
                toUpload.setClass(app(), UploadWorkActivity.class)).setup();
        UploadWorkActivity upload = controller.get();
        // The first cell of the upload grid opens the picture dialog; bt_xc asks for a pick from
        // the gallery.
        clickItem((AdapterView<?>) upload.findViewById(R.id.grid_upload_work), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_xc).performClick();
        Intent pick = nextStarted(upload);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered between pause and resume, so onActivityResult runs before
        // onResume, in the same order as on a device.
        controller.pause();
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("c.png", 30, 20))));
        controller.resume();
        // The selected-count label shows the one picked image.
        assertEquals("1", text(upload, R.id.text_has_select));
        type(upload, R.id.edit_work_upload, "我的第一幅油画");

        click(upload, R.id.rel_upload);
        waitFor("the work published", upload::isFinishing);
        assertEquals(Constants.REQUEST_CODE_STUDENT, shadowOf(upload).getResultCode());
        JsonObject work = store().of(store().works, user).stream()
                .filter(w -> w.get("title").getAsString().equals("我的第一幅油画")).findFirst().get();
        // The stored image name must serve a non-empty file from the store's server.
        assertTrue(get(store().base + "/files/" + work.get("works_img").getAsString()).length > 0);

        // The upload screen's result is handed to the works screen by hand, using the intent the
        // works screen started.
        shadowOf(works).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitFor("the grid reloaded", () -> grid.getAdapter().getItemCount() == Math.min(10, count + 1));
    }

    /** H9: Mine → my works, one deleted; my collected works, one opened and un-collected, the list refreshed on return; quick tab switches keep one tab. */
    @Test
    public void myWorksAreListedAndOneDeletedAndCollectedWorksShown() {
        JsonObject user = loggedIn("13800000000", "pass1234");
        systemParams();
        // A copy of a seeded work that belongs to this user, with a new id and a create_time a
        // minute ahead; deleting row 0 below must remove this copy, as the check after the
        // deletion confirms.
        JsonObject mine = store().works.get(0).deepCopy();
        mine.addProperty("works_id", "9902");
        mine.addProperty("userid", "10001");
        mine.addProperty("create_time", System.currentTimeMillis() / 1000 + 60);
        synchronized (store()) {
            store().works.add(mine);
        }
        // Counted after the copy is added, so the list must include it.
        int count = store().of(store().works, user).size();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.rb_mine);
        shown(main, R.id.lin_myworks).performClick();
        MyWorksActivity activity = start(MyWorksActivity.class, nextStarted(main));
        ListView list = (ListView) activity.findViewById(R.id.list_myworks);
        waitFor("my works", () -> rows(list).size() == count);
        // The delete link of row 0 asks for confirmation, and the positive button confirms it.
        adapter(list).getView(0, null, list).findViewById(R.id.text_work_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "作品删除成功".equals(toast()));
        assertFalse(store().works.contains(mine));

        click(activity, R.id.rel_layout_collect);
        RecyclerView collected = (RecyclerView) shown(activity, R.id.recylerview_works_collect);
        // The collected tab must show exactly this user's collect records.
        int collects = store().of(store().workCollects, user).size();
        waitFor("collected works", () -> collected.getAdapter() != null && collected.getAdapter().getItemCount() == collects);
        cell(collected, 0).findViewById(R.id.ivImage).performClick();
        Intent toWork = nextStarted(activity);
        String id = toWork.getStringExtra(Constants.WORK_ID);
        // The opened work must be collected exactly once, so the next tap on collect removes the
        // record.
        assertEquals(1, collectors(id));
        WorkDetailsActivity work = start(WorkDetailsActivity.class, toWork);
        click(work, R.id.rel_tiezi_collect);
        waitFor("un-collected", () -> "取消收藏".equals(toast()));
        assertEquals(0, collectors(id));
        WebView page = (WebView) work.findViewById(R.id.web_work_detail);
        // As in H7, the page is marked loaded before going back.
        shadowOf(page).getWebViewClient().onPageFinished(page, toWork.getStringExtra(Constants.WORK_URL));
        click(work, R.id.rel_goback);
        // The detail screen's result goes back to my works, which reloads the collected list one
        // shorter.
        shadowOf(activity).receiveResult(toWork, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        waitFor("collected works refreshed", () -> collected.getAdapter().getItemCount() == collects - 1);

        // Both tab clicks happen inside the store's monitor, one after the other with no gap.
        synchronized (store()) { // each tab's list is still on its way when the other tab is chosen
            click(activity, R.id.rel_layout_mywork);
            click(activity, R.id.rel_layout_collect);
        }
        RecyclerView again = (RecyclerView) shown(activity, R.id.recylerview_works_collect);
        waitFor("collected works once more", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == collects - 1);
        // After the quick switch only one fragment may be attached.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        click(activity, R.id.rel_goback);
        // Leaving my works sets this result code.
        assertEquals(Constants.REQUEST_CODE_STUDENT, shadowOf(activity).getResultCode());
    }

    /** H10: the questionnaire list, newest first; one opened on its page, which answers 103 (reload) on leaving. */
    @Test
    public void questionnairesAreListedAndOneOpened() throws Exception {
        loggedIn("13800000000", "pass1234");
        systemParams();
        QuestionnaireActivity activity = start(QuestionnaireActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.listView_questionnaire);
        // Every questionnaire the store holds must be listed.
        waitFor("questionnaires", () -> rows(list).size() == store().questionnaires.size());
        // The open-day questionnaire is expected in row 0, as the newest.
        assertTrue(rows(list).get(0).contains("家长开放日报名意向"));
        clickRow(list, "家长开放日报名意向", R.id.root_act);
        Intent toPage = nextStarted(activity);
        assertEquals("家长开放日报名意向", toPage.getStringExtra(Constants.TITLE));
        QuestionnaireDetailsActivity page = start(QuestionnaireDetailsActivity.class, toPage);
        // The details screen loads the address passed under DYNAMIC_URL, which the shadow reports
        // as its last load.
        String url = toPage.getStringExtra(Constants.DYNAMIC_URL);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.screen_web)).getLastLoadedUrl());
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("您是否参加开放日？"));
        click(page, R.id.screen_back);
        assertEquals(103, shadowOf(page).getResultCode());
    }

    /** Refusals and error replies of the homework and works screens: no text, no image, a work deleted meanwhile (5411), a page that takes away 收藏 and 分享. */
    @Test
    public void worksScreensRefuseEmptyInputAndReportADeletedWork() throws Exception {
        loggedIn("13800000000", "pass1234");
        // Started without an intent; with an empty text the upload is refused at once by a toast.
        SubmitHomeworkActivity submit = start(SubmitHomeworkActivity.class, null);
        type(submit, R.id.et_reason, "");
        click(submit, R.id.rel_upload);
        assertEquals("输入提交内容", toast());

        // Only the text is given, no image, so the upload is refused.
        UploadWorkActivity upload = start(UploadWorkActivity.class,
                new Intent().putExtra(Constants.UPLOAD_CODE, Constants.UPLOAD_CODE_STUDENT_WORKS));
        type(upload, R.id.edit_work_upload, "没有图片");
        click(upload, R.id.rel_upload);
        assertEquals("描述和图片不能为空", toast());

        // Work 9999 is not in the store, so collecting it gets the deleted-work reply.
        WorkDetailsActivity gone = start(WorkDetailsActivity.class, new Intent().putExtra(Constants.WORK_ID, "9999")
                .putExtra(Constants.WORK_URL, store().base + "/pages/studentDetails?from=app&show_id=9999"));
        click(gone, R.id.rel_tiezi_collect);
        // The toast must show the screen's string resource for a deleted work.
        waitFor("the deleted-work notice", () -> app().getString(R.string.works_delete).equals(toast()));
        // The page's call carries the value "0", after which both the collect and share icons must
        // stop being shown.
        fromPage((WebView) gone.findViewById(R.id.web_work_detail), String.class, "0"); // the page takes away 收藏 and 分享
        waitFor("collect and share hidden", () -> !gone.findViewById(R.id.image_work_collect).isShown()
                && !gone.findViewById(R.id.image_work_share).isShown());
    }

    // ---- helpers ----

    /** The system parameters WelcomeActivity stores (resource, works and homework addresses), without going on to log in. */
    private static void systemParams() {
        // WelcomeActivity is started only until it has stored the system parameters; a non-empty
        // homework address means they have arrived.
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        waitFor("system parameters", () -> !PrefUtils.getString(Constants.HOMEWORK_URL, "", app()).isEmpty());
        // Clearing every pending message and runnable on its handler stops the welcome screen from
        // going on to log in.
        welcome.mHandler.removeCallbacksAndMessages(null);
        welcome.finish();
    }

    /** The leave screen (from LeaveFragment's "请假"), once the replies to its three bought-course requests are in (it logs each). */
    private static LeaveActivity openLeave(MainActivity main) {
        // The logs build up during a test, so the counts are taken first and the wait asks for one
        // more under one tag and two more under the other.
        int inside = ShadowLog.getLogsForTag("校内==result").size(), outside = ShadowLog.getLogsForTag("校外==result").size();
        // With no main screen the leave screen starts without an intent; otherwise it gets the
        // intent main started.
        LeaveActivity leave = start(LeaveActivity.class, main == null ? null : nextStarted(main));
        waitFor("bought courses", () -> ShadowLog.getLogsForTag("校内==result").size() == inside + 1
                && ShadowLog.getLogsForTag("校外==result").size() == outside + 2);
        return leave;
    }

    /** Asks for leave from the leave tab: the course, its last lesson on the plan's first page, a reason. Answers the lesson. */
    private static String askForLeave(MainActivity main, String course, String reason) {
        click(main, R.id.lin_leave);
        LeaveActivity leave = openLeave(main);
        // Counted before picking, so the wait sees this pick's lesson plan arriving.
        int plans = ShadowLog.getLogsForTag("课程安排").size();
        pick(leave, R.id.rel_course_leave, course);
        waitFor("the lesson plan", () -> ShadowLog.getLogsForTag("课程安排").size() == plans + 1);
        click(leave, R.id.rel_date_leave);
        ListView dates = popupList();
        // The last row of the date drop-down is the lesson chosen; its text is returned for the
        // caller to parse.
        String lesson = rows(dates).get(rows(dates).size() - 1);
        clickItem(dates, rows(dates).size() - 1);
        // The chosen lesson must appear on the date row.
        assertEquals(lesson, text(leave, R.id.spinner_leave_date));
        type(leave, R.id.et_reason, reason);
        click(leave, R.id.button_submit);
        return lesson;
    }

    /** Types into a field, which takes the focus (Robolectric keeps the activity's focus apart). */
    private static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        // requestFocus must succeed; Robolectric tracks the activity's focus separately, so it is
        // also set on the shadow.
        assertTrue(field.requestFocus());
        shadowOf(a).setCurrentFocus(field);
        field.setText(text);
    }

    /** Opens the drop-down under a row and picks the item with this text. */
    private static void pick(Activity a, int row, String item) {
        click(a, row);
        ListView list = popupList();
        // When the item is missing, the message lists the rows that were shown.
        assertTrue(item + " in " + rows(list), rows(list).contains(item));
        clickItem(list, rows(list).indexOf(item));
    }

    /** Waits for a view (of a fragment being added) to be shown. */
    private static View shown(Activity a, int id) {
        // The wait is labelled with the view's resource name, so a timeout names the missing view.
        waitFor(a.getResources().getResourceEntryName(id) + " shown", () -> a.findViewById(id) != null && a.findViewById(id).isShown());
        return a.findViewById(id);
    }

    private static ListView popupList() {
        // The drop-down is the latest popup shown in the application; it must be open, and its
        // list carries the id lv_select_type.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("drop-down shown", popup != null && popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.lv_select_type);
    }

    private static ListAdapter adapter(ListView list) {
        // A ListView with headers or footers wraps its adapter; unwrapping it makes counts and
        // positions leave those rows out.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The texts of each row as its adapter draws it (footers left out). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter() == null ? null : adapter(list);
        // Each row is built fresh through getView with no recycled view, so rows scrolled off
        // screen are read as well; an adapter that is not set yet gives an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    private static String texts(View v) {
        // A view's own text comes first, then its children's, depth first: a row holding TextViews
        // "A" and "B" gives "AB".
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the part of the row showing this text that carries the row's click. */
    private static void clickRow(ListView list, String shows, int part) {
        List<String> rows = rows(list);
        int i = 0;
        // Takes the first row whose text contains the given text; if none does, the index runs
        // past the end and the call throws, which fails the test.
        while (!rows.get(i).contains(shows)) {
            i++;
        }
        adapter(list).getView(i, null, list).findViewById(part).performClick();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Goes through the list's item-click listener with a fresh view for that position and the
        // adapter's id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static View cell(RecyclerView grid, int position) {
        // A RecyclerView only has holders for laid-out positions, so this waits until the position
        // has one.
        waitFor("cell " + position + " laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static long collectors(String workId) {
        // Counts collect records of user 10001 for one work; 0 or 1 is expected.
        return store().workCollects.stream().filter(c -> c.get("userid").getAsString().equals("10001")
                && c.get("works_id").getAsString().equals(workId)).count();
    }

    /** A PNG of this size on the device's storage. */
    private static File photo(String name, int width, int height) throws Exception {
        // Kept in the app's external files directory; the new image's pixels are all zero, so it
        // is black.
        File f = new File(app().getExternalFilesDir(null), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static JsonObject json(String text) {
        // Gson's parseString reads leniently, which accepts the unquoted keys and single quotes
        // used in this test.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The status must be 200 before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The phone's media store: the given photos in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is set before registration; the default empty array gives an empty cursor.
         */
        static File[] photos = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored: each photo becomes a row with an id
            // counted from 1, its absolute path, and the single bucket "Camera".
            MatrixCursor c = new MatrixCursor(new String[] {Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME});
            for (int i = 0; i < photos.length; i++) {
                c.addRow(new Object[] {i + 1, photos[i].getAbsolutePath(), "Camera"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every uri is typed as PNG, and writes change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
