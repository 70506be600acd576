/*
 * Drives the Mine tab of the app end to end under Robolectric, one JUnit test per job, against the
 * test server's data store reached through store(). Most tests begin at openMine, which logs in,
 * passes the welcome screen and waits for the home lists before switching tabs. From there,
 * screens are reached through open, which clicks a view, checks which activity the started intent
 * names and starts it. Tests that change the store either add rows under synchronized(store()) and
 * remove them in a finally block, or copy the user record first and put it back with restore, so
 * later tests find the seeded data as before. Results are checked in views, toasts, shared
 * preferences and the store's records, and for web screens by fetching the loaded URL over HTTP.
 */
package com.obbelor.central;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbelor.centra.pullableview.Pullable;
import com.obbelor.centra.wheel.WheelView;
import com.obbelor.central.action.ClassInfoAction;
import com.obbelor.central.activity.AboutUsActivity;
import com.obbelor.central.activity.ActivityDetailActivity;
import com.obbelor.central.activity.AgeActivity;
import com.obbelor.central.activity.ChangePayPwdActivity;
import com.obbelor.central.activity.CourseDetailsActivity;
import com.obbelor.central.activity.CreatCourseActivity;
import com.obbelor.central.activity.EduShoppingActivity;
import com.obbelor.central.activity.FeedBackActivity;
import com.obbelor.central.activity.GradeActivity;
import com.obbelor.central.activity.InformationActivity;
import com.obbelor.central.activity.JionUslHtmlActivity;
import com.obbelor.central.activity.MainActivity;
import com.obbelor.central.activity.MessageNoteActivity;
import com.obbelor.central.activity.MyCollectActivity;
import com.obbelor.central.activity.MyCourseActivity;
import com.obbelor.central.activity.MyDemandItemActivity;
import com.obbelor.central.activity.MyNeedsActivity;
import com.obbelor.central.activity.MyQRCodeActivity;
import com.obbelor.central.activity.QuestionnaireDetailsActivity;
import com.obbelor.central.activity.SettingActivity;
import com.obbelor.central.activity.SexActivity;
import com.obbelor.central.activity.UserSchoolActivity;
import com.obbelor.central.activity.WelcomeActivity;
import com.obbelor.central.entity.ClassNoteBean;
import com.obbelor.central.entity.SingleCourseInfo;
import com.obbelor.central.fragment.BuyOutsideSchoolCourseFragment;
import com.obbelor.central.fragment.ClassNoteFragment;
import com.obbelor.central.multiphotopicker.view.ImageBucketChooseActivity;
import com.obbelor.central.utils.Constants;
import com.obbelor.central.utils.GsonUtil;
import com.obbelor.central.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1–I9 and J2: the Mine tab, its screens and the stored messages. */
public class MineJobsTest extends AppTest {

    /** I1: every field the profile screen saves; the sex, age, region, school and grade/class pickers returning their choice, the school picker also when left at once. */
    @Test
    public void profileEditedThroughItsPickersIsSavedOnTheServer() throws Exception {
        // A deep copy of the user's server record, taken before any edit; the finally block hands
        // it to restore so the saved profile does not carry over into other tests that read the
        // same user.
        JsonObject before = store().user("13800000000").deepCopy();
        try {
            MainActivity main = openMine();
            click(main, R.id.img_usehead);
            // Built through a controller rather than open() because the age step later hands its
            // result back through screen.newIntent, which needs this controller.
            ActivityController<InformationActivity> screen = Robolectric.buildActivity(InformationActivity.class, nextStarted(main)).setup();
            InformationActivity info = screen.get();
            // The profile loads asynchronously; waiting for the class name means that load has
            // finished before fields are typed and pickers are opened.
            waitFor("class name", () -> !text(info, R.id.tv_class).isEmpty());
            type(info, R.id.tx_nickname, "小明同学");
            type(info, R.id.tx_name, "王晓明");
            type(info, R.id.tx_email, "wxm@example.com");
            type(info, R.id.et_goodcourse, "书法");
            type(info, R.id.et_weakcurriculum, "英语");

            SexActivity sex = open(info, R.id.linearLayout_sex, SexActivity.class);
            // Row 1 of the sex list shows 女 on screen, but the saved map further down expects the
            // server field "sex" to be "0", so the stored code is not the row index.
            shadowOf((ListView) sex.findViewById(R.id.lv_sex)).performItemClick(1);
            // returned asserts that the picker finished, then delivers its result code and intent
            // to the profile screen, as the system would call onActivityResult on a device.
            returned(info, sex);
            assertEquals("女", text(info, R.id.tv_sex));

            // The year wheel is indexed from 1950, so item 2016 - 1950 = 66 is 2016; the month
            // wheel is zero-based like Calendar.MONTH, and the day wheel is zero-based too, so the
            // 15th is item 14.
            AgeActivity age = open(info, R.id.linearLayout_age, AgeActivity.class);
            // born on this day of a leap year: a full year more on each birthday, after 29 February too
            Calendar today = Calendar.getInstance();
            ((WheelView) age.findViewById(R.id.age_year)).setCurrentItem(2016 - 1950);
            ((WheelView) age.findViewById(R.id.age_month)).setCurrentItem(today.get(Calendar.MONTH));
            ((WheelView) age.findViewById(R.id.age_day)).setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
            click(age, R.id.age_confirm);
            // The age picker's answer comes back to the running profile screen as a new intent,
            // not as an activity result, so it goes through the controller's newIntent.
            screen.newIntent(nextStarted(age));
            // The birthday falls on today's date, so the expected age is simply the current year
            // minus 2016, with no partial year to subtract.
            String years = String.valueOf(today.get(Calendar.YEAR) - 2016);
            assertEquals(years, text(info, R.id.tv_age));

            // The region picker is a dialog on the same screen, not an activity, so it is reached
            // as the latest dialog and confirmed by its own button.
            click(info, R.id.et_area);
            Dialog region = ShadowDialog.getLatestDialog();
            ((WheelView) region.findViewById(R.id.id_province)).setCurrentItem(1);
            ((WheelView) region.findViewById(R.id.id_district)).setCurrentItem(1);
            region.findViewById(R.id.btn_confirm).performClick();
            // The screen joins province, city and district with no separator; the preferences
            // checked after saving hold the same three names joined by hyphens.
            assertEquals("上海市上海市徐汇区", text(info, R.id.et_area));
            // A new region clears the chosen school, so the test waits for the empty school field
            // before picking from the new district.
            waitFor("the school to pick again", () -> text(info, R.id.tv_school).isEmpty());
            // The picker is opened and left inside the store's lock, the same lock every change to
            // the store takes here, and pressing back must finish it even though it has no list to
            // return from.
            synchronized (store()) { // left before the district's schools have come, with 女 stored as row 1
                UserSchoolActivity early = open(info, R.id.lin_school, UserSchoolActivity.class);
                click(early, R.id.lin_setting_back);
                assertTrue(early.isFinishing());
            }

            // A second school picker, this time kept open until the district's schools arrive.
            UserSchoolActivity school = open(info, R.id.lin_school, UserSchoolActivity.class);
            ListView schools = (ListView) school.findViewById(R.id.lv_sex);
            // findIndexOfItemContainingText gives -1 until a row with that text exists, so this
            // polls until the school list has been filled.
            waitFor("schools of the district", () -> shadowOf(schools).findIndexOfItemContainingText("徐汇区向阳小学") >= 0);
            shadowOf(schools).clickFirstItemContainingText("徐汇区向阳小学");
            returned(info, school);
            assertEquals("徐汇区向阳小学", text(info, R.id.tv_school));

            // Grade and class both use GradeActivity and the same lv_sex list id; the entry view
            // that was clicked decides which value comes back.
            GradeActivity grade = open(info, R.id.lin_grade, GradeActivity.class);
            shadowOf((ListView) grade.findViewById(R.id.lv_sex)).clickFirstItemContainingText("三年级");
            returned(info, grade);
            assertEquals("三年级", text(info, R.id.tv_g));
            // A new grade empties the class field, and the classes of the new school must be
            // fetched again; the next wait polls the cached class JSON for id 201 before opening
            // the class picker.
            assertEquals("", text(info, R.id.tv_class));
            waitFor("classes of the new school", () -> PrefUtils.getString(Constants.ClassJson, "", app()).contains("\"id\":201"));
            // Named klass because class is a keyword.
            GradeActivity klass = open(info, R.id.lin_class, GradeActivity.class);
            shadowOf((ListView) klass.findViewById(R.id.lv_sex)).clickFirstItemContainingText("三(1)班");
            returned(info, klass);
            assertEquals("三(1)班", text(info, R.id.tv_class));

            // Saving sends every field at once; the toast and the finishing screen show that the
            // request succeeded.
            click(info, R.id.bt_save);
            waitFor("saved", () -> "保存成功".equals(toast()));
            assertTrue(info.isFinishing());
            // The expected birthday is midnight, in the default time zone, of today's month and
            // day in 2016, in Unix seconds. The pattern is unpadded, so March 5 is parsed from
            // "2016-3-5".
            long birthday = new SimpleDateFormat("yyyy-M-d").parse("2016-" + (today.get(Calendar.MONTH) + 1) + "-"
                    + today.get(Calendar.DAY_OF_MONTH)).getTime() / 1000;
            // Each pair holds a server field name and the string expected in it after saving; the
            // assertion message is the field name, so a failure names the field.
            String[][] saved = {{"nic_name", "小明同学"}, {"realname", "王晓明"}, {"email", "wxm@example.com"}, {"sex", "0"},
                    {"birthday", String.valueOf(birthday)}, {"school_id", "2"}, {"gradeId", "13"}, {"classId", "201"},
                    {"goodcourse", "书法"}, {"weakcourse", "英语"}, {"province", "上海市"}, {"city", "上海市"}, {"area", "徐汇区"},
                    {"address", "上海市上海市徐汇区"}};
            for (String[] field : saved) {
                assertEquals(field[0], field[1], store().user("13800000000").get(field[0]).getAsString());
            }
            // The saved values are also cached on the phone: the age as a string, the class id as
            // an int with default 0, the address with hyphens, and the nickname shown on the Mine
            // tab.
            assertEquals(years, PrefUtils.getString(Constants.AGE, "", app()));
            assertEquals(201, PrefUtils.getInt(Constants.ClassId, 0, app()));
            assertEquals("上海市-上海市-徐汇区", PrefUtils.getString(Constants.ADDRESS, "", app()));
            assertEquals("小明同学", text(main, R.id.tv_my_usename));
        } finally {
            // Runs even when an assertion fails, so the edited record never stays in the store.
            restore(before);
        }
    }

    /** I1: the screen refuses an empty name and a malformed e-mail before anything is sent. */
    @Test
    public void profileRefusesAnEmptyNameAndABadEmail() {
        // No snapshot is taken here because both refusals must happen before any request; the
        // closing assertions check that the server record kept its seeded e-mail.
        InformationActivity info = open(openMine(), R.id.img_usehead, InformationActivity.class);
        // Waits for both class and school so the profile load cannot refill fields after they are
        // edited.
        waitFor("class and school names", () -> !text(info, R.id.tv_class).isEmpty() && !text(info, R.id.tv_school).isEmpty());
        // A name of spaces alone is refused like an empty one, so the check ignores whitespace.
        type(info, R.id.tx_name, "  ");
        click(info, R.id.bt_save);
        assertEquals("姓名不能为空", toast());
        type(info, R.id.tx_name, "王小明");
        // An address with nothing after the @ is refused by the e-mail check, which runs after the
        // name check passes.
        type(info, R.id.tx_email, "xiaoming@");
        click(info, R.id.bt_save);
        assertEquals("您输入的邮箱格式错误，请重新输入", toast());
        // The screen stays open and the stored e-mail still holds the seeded value, which shows
        // that nothing was sent.
        assertFalse(info.isFinishing());
        assertEquals("xiaoming@example.com", store().user("13800000000").get("email").getAsString());
    }

    /** I2: a picture from the album, cropped, is uploaded as the avatar and shown on the Mine tab once the profile is saved. */
    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        // Snapshot of the user record, since both the avatar upload and the later save change it.
        JsonObject before = store().user("13800000000").deepCopy();
        try {
            MainActivity main = openMine();
            InformationActivity info = open(main, R.id.img_usehead, InformationActivity.class);
            // Marks external storage as mounted and grants read access up front, so choosing the
            // album can go on to the pick intent.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // The head row opens a chooser dialog, and its bt_xc button picks from the album.
            click(info, R.id.lin_head);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_xc).performClick();
            Intent pick = nextStarted(info);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File photo = picture("DCIM/me.png");
            // No gallery runs under the test, so the pick result is faked with a file URI to a
            // freshly written picture.
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The cropper is asked to write its output to the URI in EXTRA_OUTPUT; nothing crops
            // here, so the test copies the picture to that path itself before reporting success.
            Intent crop = nextStarted(info);
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.copy(photo.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
            // The upload starts after the crop result and ends with this toast.
            waitFor("avatar uploaded", () -> "上传成功!".equals(toast()));
            // The key kept in preferences must equal the user's myImage field and must name a file
            // the store now holds.
            String head = PrefUtils.getString(Constants.HEAD, "", app());
            assertEquals(head, store().user("13800000000").get("myImage").getAsString());
            assertTrue(store().files.containsKey(head));

            // As in the other save paths, the profile's school and class must have loaded before
            // saving.
            waitFor("the school and class", () -> !text(info, R.id.tv_school).isEmpty() && !text(info, R.id.tv_class).isEmpty());
            click(info, R.id.bt_save);
            waitFor("saved", () -> "保存成功".equals(toast()));
            // The drawee view's controller text is searched for the image URL, built from the
            // store's base URL, "/files/" and the uploaded key; only the substring matters.
            String shown = ((SimpleDraweeView) main.findViewById(R.id.img_usehead)).getController().toString();
            assertTrue(shown, shown.contains(store().base + "/files/" + head));
        } finally {
            restore(before);
        }
    }

    /** I3: the QR code holds the sign URL with my user id, and the card is saved to the album. */
    @Test
    public void myQrCodeEncodesTheSignUrlAndIsSavedToTheAlbum() throws Exception {
        InformationActivity info = open(openMine(), R.id.img_usehead, InformationActivity.class);
        // The QR screen reads name, grade and class from the loaded profile, so the class must be
        // present first.
        waitFor("class name", () -> !text(info, R.id.tv_class).isEmpty());
        MyQRCodeActivity qr = open(info, R.id.rel_ewm, MyQRCodeActivity.class);
        // Trimmed because the name view may pad the text; the grade and class are joined with a
        // slash.
        assertEquals("王小明", text(qr, R.id.textview_name).trim());
        assertEquals("三年级/三(1)班", text(qr, R.id.textView_class));
        // The QR image is read back from the ImageView's drawable as a bitmap.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_erweima)).getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills one ARGB int per pixel, row by row, w * h in all, which is the layout
        // RGBLuminanceSource takes.
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // ZXing decodes the pixels: luminance source, then HybridBinarizer, then QRCodeReader,
        // whose text is the encoded URL.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        // The code holds the store's sign page with the logged-in user's id 10001 as a query
        // parameter.
        assertEquals(store().base + "/pages/sign?userid=10001", decoded);

        // Saving goes through a dialog whose save button writes the card and shows the toast.
        click(qr, R.id.btn_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertEquals("二维码已保存到相册", toast());
        // The card must be the only file in the central folder under the public Pictures
        // directory, with a fixed name prefix; a second save in the same storage would break this
        // check.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "central").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].getName().startsWith("课后三点半二维码_"));
    }

    /** I4: my bought courses by type; the outside tab loads its next page when pulled up; another tab starts at page 1. */
    @Test
    public void myCoursesByTypeLoadTheNextPageOnPullUp() {
        // One paid order for user 10001 that lists every type-2 course, seeded ones and the copies
        // added here, so the outside tab has more than one page to show.
        JsonObject order = new JsonObject();
        JsonArray lines = new JsonArray();
        List<JsonObject> added = new ArrayList<>();
        synchronized (store()) {
            // Walks the store's courses in a cycle (k % size) and copies each type-2 course until
            // there are 12 copies; each copy's id is 2900 plus the count so far, so the first copy
            // gets 2901 and the twelfth 2912.
            for (int k = 0; added.size() < 12; k++) {
                JsonObject c = store().courses.get(k % store().courses.size());
                if (c.get("course_type").getAsInt() == 2) {
                    added.add(c.deepCopy());
                    added.get(added.size() - 1).addProperty("course_id", 2900 + added.size());
                }
            }
            // The copies are added to the store only after the walk, so the loop never iterates
            // over its own copies.
            store().courses.addAll(added);
            // Every type-2 course becomes one order line with state 0, so lines.size() is the
            // total the outside tab must reach after paging.
            for (JsonObject c : store().courses) {
                if (c.get("course_type").getAsInt() == 2) {
                    JsonObject line = new JsonObject();
                    line.addProperty("course_id", c.get("course_id").getAsString());
                    line.addProperty("state", 0);
                    lines.add(line);
                }
            }
            order.addProperty("userid", "10001");
            // The order itself has state 1 and belongs to user 10001, the logged-in user.
            order.addProperty("state", 1);
            order.add("courses", lines);
            store().orders.add(order);
        }
        try {
            MyCourseActivity mine = open(openMine(), R.id.lin_course, MyCourseActivity.class);
            View screen = mine.getWindow().getDecorView();
            // listing searches the whole window for a grid whose first course has the wanted type,
            // since each tab's grid sits on a pager page.
            waitFor("in-school courses", () -> listing(screen, 1) != null);
            click(mine, R.id.rb_outside_course);
            waitFor("first page of outside courses", () -> listing(screen, 2) != null);
            GridView outside = listing(screen, 2);
            // The first page holds 20 courses, fewer than lines.size(), so a second page exists.
            assertEquals(20, outside.getAdapter().getCount());
            // After the pull-up the grid must hold every ordered type-2 course, so the second page
            // is appended to the first rather than replacing it.
            pullUp(outside);
            waitFor("second page", () -> outside.getAdapter().getCount() == lines.size());

            // The routine tab (type 3) loads from its own first page, not from where the outside
            // tab stopped.
            click(mine, R.id.rb_outside_course_routine);
            waitFor("routine courses, from their first page", () -> listing(screen, 3) != null);
            GridView routine = listing(screen, 3);
            // Idling the main looper lets the grid lay out its cells, so getChildAt(0) is not
            // null.
            shadowOf(Looper.getMainLooper()).idle();
            routine.getChildAt(0).performClick();
            assertEquals(CourseDetailsActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
            // Opening a course first stores its id in preferences; the check compares it with the
            // id of the adapter's first item.
            assertEquals(((SingleCourseInfo) routine.getAdapter().getItem(0)).getCourse_id(), PrefUtils.getString(Constants.COURSE_ID, "", app()));

            BuyOutsideSchoolCourseFragment bought = new BuyOutsideSchoolCourseFragment(); // the older list of the same bought courses
            // commitNow attaches the fragment at once, so its view exists on the next line.
            mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bought).commitNow();
            ListView boughtList = (ListView) bought.getView().findViewById(R.id.lv_intelligent_recommendation);
            // Counts only the data rows; the pull list's header and footer views are subtracted.
            IntSupplier shown = () -> boughtList.getCount() - boughtList.getHeaderViewsCount() - boughtList.getFooterViewsCount();
            waitFor("its first page", () -> shown.getAsInt() == 20);
            // Blanking the token makes the next page request come back refused; the reply is
            // counted through its log tag, since the list does not change.
            String token = PrefUtils.getString(Constants.TOKEN, "", app());
            PrefUtils.putString(Constants.TOKEN, "", app());
            int replies = ShadowLog.getLogsForTag("buy_outside_result").size();
            // One load-more with the blank token; the wait expects exactly one new log entry under
            // buy_outside_result.
            bought.onLoadMore();
            waitFor("its next page refused", () -> ShadowLog.getLogsForTag("buy_outside_result").size() == replies + 1);
            // With the token back, a second load-more must ask for the same page again and pass 20
            // rows, so the refused request did not move the page counter.
            PrefUtils.putString(Constants.TOKEN, token, app());
            bought.onLoadMore();
            waitFor("the same page asked for again", () -> shown.getAsInt() > 20);
            // Starts a refresh, then removes the fragment before that refresh's delay has run.
            bought.onRefresh();
            mine.getSupportFragmentManager().beginTransaction().remove(bought).commitNow();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the refresh's delay ends after the list was left
        } finally {
            // Removes the order and the copied courses, so later tests see the seeded lists.
            synchronized (store()) {
                store().orders.remove(order);
                store().courses.removeAll(added);
            }
        }
    }

    /** I5: my collected courses (pages of 20) and activities, each opening its detail. */
    @Test
    public void myCollectedCoursesAndActivitiesOpenTheirDetails() {
        List<JsonObject> more = new ArrayList<>();
        // Ten more collected courses for user 10001; with the seeded ones they still fit on one
        // page of 20.
        for (String id : new String[] {"101", "102", "103", "201", "203", "204", "205", "206", "208", "209"}) {
            JsonObject c = new JsonObject();
            c.addProperty("userid", "10001");
            c.addProperty("course_id", id);
            more.add(c);
        }
        synchronized (store()) {
            store().collects.addAll(more);
        }
        try {
            MyCollectActivity collect = open(openMine(), R.id.lin_collection, MyCollectActivity.class);
            GridView courses = (GridView) collect.findViewById(R.id.grid_mycourse_item);
            // The expected count is taken from the store's own filter for this user, so it follows
            // whatever the seed holds.
            int collected = store().of(store().collects, store().user("13800000000")).size();
            waitFor("all 12 collected courses on one page", () -> courses.getAdapter().getCount() == collected);
            // Lays the grid out so its cells can be read and clicked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("钢琴启蒙一对一", shown(courses.getChildAt(0), R.id.text_course_name));
            // The second cell holds course 207, which is not among the ids added here, so it comes
            // from the seeded collects and the order the server returns.
            courses.getChildAt(1).performClick();
            assertEquals(CourseDetailsActivity.class.getName(), nextStarted(collect).getComponent().getClassName());
            assertEquals("207", PrefUtils.getString(Constants.COURSE_ID, "", app()));

            click(collect, R.id.rb_activity);
            ListView acts = (ListView) collect.findViewById(R.id.listView_avtivity);
            // The activities tab is loaded when it is first selected, and its count must match the
            // user's collected activities in the store.
            waitFor("collected activities", () -> acts.getAdapter().getCount() == store().of(store().actCollects, store().user("13800000000")).size());
            View act = row(acts, 0);
            assertEquals("青少年篮球友谊赛", shown(act, R.id.text_activity_name));
            // The click is on the row's root_act view, and the activity id goes into the intent.
            act.findViewById(R.id.root_act).performClick();
            Intent detail = nextStarted(collect);
            assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
            // Read through getExtras and String.valueOf, so the check holds whether the id was put
            // as a string or as a number.
            assertEquals("3", String.valueOf(detail.getExtras().get("actId")));
        } finally {
            synchronized (store()) {
                store().collects.removeAll(more);
            }
        }
    }

    /** I6 + I7: a learning demand posted from my demands, then listed with the course that answers it. */
    @Test
    public void learningDemandIsPostedThenListedWithItsRecommendedCourse() {
        // The total number of seeded demands and this user's share; the finally block cuts the
        // list back to the seeded total, which removes whatever was posted.
        int seeded = store().demands.size(), mine = store().of(store().demands, store().user("13800000000")).size();
        try {
            MyNeedsActivity needs = open(openMine(), R.id.lin_want_study, MyNeedsActivity.class);
            ListView list = (ListView) needs.findViewById(R.id.pull_list_my_needs);
            // The adapter is null until the first reply arrives, hence the null check before
            // counting.
            waitFor("my demands", () -> list.getAdapter() != null && list.getAdapter().getCount() == mine);

            CreatCourseActivity create = open(needs, R.id.text_iwant, CreatCourseActivity.class);
            // The name field takes focus, and completing with it empty is refused with a toast
            // before any request.
            EditText name = focus(create, R.id.et_course_name);
            click(create, R.id.bt_complete);
            assertEquals("我想上的课不能为空！", toast());
            name.setText("少儿芭蕾");
            // The category picker has three wheels; the second and third are set to item 1, and
            // the text field shows the three levels joined by hyphens.
            click(create, R.id.rel_course);
            ((WheelView) create.findViewById(R.id.mViewSub2)).setCurrentItem(1);
            ((WheelView) create.findViewById(R.id.mViewSub3)).setCurrentItem(1);
            click(create, R.id.conform);
            assertEquals("艺术-舞蹈-芭蕾", text(create, R.id.spinner_type));
            type(create, R.id.et_detail_info, "周六上午，零基础");
            click(create, R.id.bt_complete);
            // Completing opens the demand list again and finishes the create screen.
            assertEquals(MyNeedsActivity.class.getName(), nextStarted(create).getComponent().getClassName());
            assertTrue(create.isFinishing());
            // The demand just posted is the last one in the store; its category id is the one the
            // chosen path maps to.
            JsonObject posted = store().demands.get(store().demands.size() - 1);
            assertEquals("少儿芭蕾", posted.get("requirements_name").getAsString());
            assertEquals("122", posted.get("course_category_id").getAsString());
            assertEquals("周六上午，零基础", posted.get("detail_info").getAsString());

            // The list that was already open refreshes, and the new demand shows as the first row.
            waitFor("the list refreshed", () -> list.getAdapter().getCount() == mine + 1);
            View first = row(list, 0);
            assertEquals("少儿芭蕾", shown(first, R.id.tv_demand_course_name));
            // The reply count comes from the course that answers this demand.
            assertEquals("共1条回复", shown(first, R.id.tv_demand_num));
            first.performClick();
            // Tapping the demand opens its detail list, whose first row is the notice of the
            // course that answers it.
            MyDemandItemActivity item = start(MyDemandItemActivity.class, nextStarted(needs));
            View course = row((ListView) item.findViewById(R.id.lv_need_notice), 0);
            assertEquals("您申请的【免费体验课：少儿街舞】课程，已经发布。请到课程中心进行查看。", shown(course, R.id.tv_notice_12));
            // Tapping the notice stores the course id 205 and opens the course details.
            course.findViewById(R.id.linearLayout19).performClick();
            assertEquals(CourseDetailsActivity.class.getName(), nextStarted(item).getComponent().getClassName());
            assertEquals("205", PrefUtils.getString(Constants.COURSE_ID, "", app()));
        } finally {
            synchronized (store()) {
                store().demands.subList(seeded, store().demands.size()).clear();
            }
        }
    }

    /** I7: my demands come twenty to a page, and a pull-up adds the next page once. */
    @Test
    public void myDemandsPageByTwentyOnPullUp() {
        // Twenty copies of this user's first demand, each with its own demand_id and id, so the
        // user has more than one page.
        JsonObject user = store().user("13800000000");
        int seeded = store().demands.size();
        synchronized (store()) {
            JsonObject one = store().of(store().demands, user).get(0);
            for (int i = 0; i < 20; i++) {
                JsonObject copy = one.deepCopy();
                copy.addProperty("demand_id", "page" + i);
                copy.addProperty("id", "page" + i);
                store().demands.add(copy);
            }
        }
        try {
            // Counted after the copies are added, so mine is more than 20.
            int mine = store().of(store().demands, user).size();
            MyNeedsActivity needs = open(openMine(), R.id.lin_want_study, MyNeedsActivity.class);
            ListView list = (ListView) needs.findViewById(R.id.pull_list_my_needs);
            // The first page stops at 20, even though more of the user's demands exist.
            waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
            pullUp(list);
            // One pull-up brings in the rest, which makes the count exactly the user's total.
            waitFor("the second page", () -> list.getAdapter().getCount() == mine);
        } finally {
            synchronized (store()) {
                store().demands.subList(seeded, store().demands.size()).clear();
            }
        }
    }

    /** I8: feedback with a photo picked from the album: the photo is uploaded, then the feedback stored with its id. */
    @Test
    public void feedbackWithAnAlbumPhotoIsUploadedAndStored() throws Exception {
        // The static photo must be set before the provider is set up, since every query reads it.
        Gallery.photo = picture("DCIM/Camera/bug.png");
        // Registering Gallery under the media store's authority makes the album screen's image
        // queries land in this provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        int seeded = store().feedbacks.size();
        try {
            FeedBackActivity feedback = open(openMine(), R.id.lin_feedback, FeedBackActivity.class);
            // The reason is typed first, since it has to survive the trip through the album
            // screen.
            focus(feedback, R.id.et_reason).setText("课程表页面打不开");
            ((GridView) feedback.findViewById(R.id.gridview_photo)).performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_xc).performClick();
            ImageBucketChooseActivity album = start(ImageBucketChooseActivity.class, nextStarted(feedback));
            // Picks the first bucket, then the first image in it, then finishes the choice.
            shadowOf((ListView) album.findViewById(R.id.image_bucket_list)).performItemClick(0);
            ((GridView) album.findViewById(R.id.image_choose_grid)).performItemClick(null, 0, 0);
            click(album, R.id.image_choose_finish);
            // Finishing the album closes the first feedback screen and starts a new one that
            // carries the text and the photo.
            waitFor("the first feedback screen closed", feedback::isFinishing);

            FeedBackActivity again = start(FeedBackActivity.class, nextStarted(album));
            assertEquals("课程表页面打不开", text(again, R.id.et_reason));
            // One photo chosen out of at most six.
            assertEquals("已选1张,还可以添加5张", text(again, R.id.tv_photo_count));
            // Taps the reason field again, as a user would before sending.
            focus(again, R.id.et_reason);
            click(again, R.id.bt_save);
            waitFor("feedback sent", () -> "提交反馈成功".equals(toast()));
            assertTrue(again.isFinishing());
            // The stored feedback is the last one added and carries the logged-in user's mobile
            // number.
            JsonObject sent = store().feedbacks.get(store().feedbacks.size() - 1);
            assertEquals("课程表页面打不开", sent.get("content").getAsString());
            assertEquals("13800000000", sent.get("mobileNum").getAsString());
            // The photo was uploaded first, and the feedback stores that upload's id as imgId,
            // which links the two records.
            JsonObject upload = store().uploads.get(store().uploads.size() - 1);
            assertEquals(upload.get("id").getAsString(), sent.get("imgId").getAsString());
            assertEquals("10001", upload.get("userid").getAsString());
        } finally {
            synchronized (store()) {
                // Drops only the feedback added by this test.
                store().feedbacks.subList(seeded, store().feedbacks.size()).clear();
            }
        }
    }

    /** I9: push switch, clearing the cache, about us and the payment password page from the settings. */
    @Test
    public void settingsSwitchPushClearCacheShowAboutAndOpenPayPassword() throws Exception {
        SettingActivity settings = open(openMine(), R.id.lin_setting, SettingActivity.class);
        // Two taps: the first turns push on and the second turns it off, so the switch starts off
        // and ends off.
        click(settings, R.id.img_swith);
        assertEquals(Constants.SWITH_MESSAGE_ON, PrefUtils.getString(Constants.SWITH_MESSAGE, "", app()));
        click(settings, R.id.img_swith);
        assertEquals(Constants.SWITH_MESSAGE_OFF, PrefUtils.getString(Constants.SWITH_MESSAGE, "", app()));

        // A 4096-byte file in the app's cache directory, which the clear-cache action must delete.
        File cached = new File(app().getCacheDir(), "pic.png");
        Files.write(cached.toPath(), new byte[4096]);
        click(settings, R.id.lin_clear_cache);
        // Clearing asks for confirmation in a dialog, and button_qd confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_qd).performClick();
        assertEquals("缓存已清除!", toast());
        assertFalse(cached.exists());

        AboutUsActivity about = open(settings, R.id.lin_about_us, AboutUsActivity.class);
        // Only the version suffix is checked.
        assertTrue(text(about, R.id.about_version).endsWith(" V1.0"));

        // The payment password page is a web screen whose URL comes in the intent, with the
        // current token appended.
        ChangePayPwdActivity pay = open(settings, R.id.lin_change_pwd, ChangePayPwdActivity.class);
        String url = pay.getIntent().getStringExtra(Constants.UPDATE_PAY_URL);
        assertEquals(store().base + "/pages/paypwd?token=" + PrefUtils.getString(Constants.TOKEN, "", app()), url);
        // The web view must have loaded that same URL, and the server must actually serve the
        // page.
        assertEquals(url, loaded(pay));
        assertTrue(fetch(url).contains("<title>支付密码</title>"));
    }

    /** I9: the update check against the version the system parameters name. */
    @Test
    public void updateCheckOffersTheNewerVersionElseSaysLatest() {
        // The store advertises a newer version than the app's, so the first check offers it in a
        // dialog.
        SettingActivity settings = open(openMine(), R.id.lin_setting, SettingActivity.class);
        click(settings, R.id.lin_update);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains(store().appVersion));
        // Accepting opens the store's APK URL with ACTION_VIEW, handing the download to the
        // system.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(store().base + "/files/central.apk", download.getDataString());

        // Kept so the finally block can put back the advertised version.
        String offered = store().appVersion;
        try {
            synchronized (store()) {
                // The store now advertises the same version the About screen shows.
                store().appVersion = "1.0";
            }
            // Starting the welcome screen again fetches the system parameters, which refreshes the
            // cached version the update check compares with.
            start(WelcomeActivity.class, null);
            waitFor("system parameters again", () -> "1.0".equals(PrefUtils.getString(Constants.L_ANDROID_APP_VERSION, "", app())));
            // With equal versions the check only shows a toast.
            click(settings, R.id.lin_update);
            assertEquals("已是最新版本", toast());
        } finally {
            synchronized (store()) {
                store().appVersion = offered;
            }
        }
    }

    /** I9: the education mall and join-us entries open pages the server serves. */
    @Test
    public void mallAndJoinUsOpenTheirPages() throws Exception {
        MainActivity main = openMine();
        // The mall page carries the shop token kept in preferences, not the login token.
        String shop = loaded(open(main, R.id.lin_goshopping, EduShoppingActivity.class));
        assertEquals(store().base + "/pages/shop?token=" + PrefUtils.getString(Constants.SHOP_TOCKEN, "", app()), shop);
        String page = fetch(shop);
        // The fetched page must greet the user by name and list a seeded course, so the server
        // rendered it for this user.
        assertTrue(page, page.contains("<title>教育商城</title>") && page.contains("小明，欢迎光临") && page.contains("钢琴启蒙一对一"));

        String join = loaded(open(main, R.id.lin_jion, JionUslHtmlActivity.class));
        // Join-us is served from the server's base URL, not from the store's pages.
        assertEquals(server.baseUrl() + "/sys/joinUs", join);
        assertTrue(fetch(join).contains("<title>加入我们</title>"));
        // The user agreement is fetched directly and must also be served.
        assertTrue(fetch(server.baseUrl() + "/sys/userAgreement").contains("<title>用户协议</title>"));
    }

    /** J2: pushed messages stored on the phone are listed newest first (also in the Study tab's notes list); opening one marks it read and opens its activity or questionnaire. */
    @Test
    public void storedMessagesListAndOpenTheirActivityOrQuestionnaire() throws Exception {
        MainActivity main = openMine();
        // The questionnaire URL travels inside the pushed message as qDetail_url, and opening the
        // message must load exactly it.
        String questionnaire = store().base + "/pages/questionnaire?id=1";
        // Two messages for user 10001 are stored as a push would store them, an activity (msgType
        // 1) first, then a questionnaire (msgType 3).
        pushed("{\"msgId\":\"j2-act\",\"msgType\":\"1\",\"userId\":\"10001\",\"content\":{\"actId\":\"3\",\"actTitle\":\"青少年篮球友谊赛\","
                + "\"orgName\":\"跃动体育俱乐部\",\"org_logo\":\"org3_logo.png\"}}");
        pushed("{\"msgId\":\"j2-survey\",\"msgType\":\"3\",\"userId\":\"10001\",\"content\":{\"name\":\"课程满意度调查\",\"orgName\":\"星空艺术中心\","
                + "\"qDetail_url\":\"" + questionnaire + "\",\"questionnaireId\":\"1\",\"is_course\":\"1\"}}");
        MessageNoteActivity notes = open(main, R.id.rel_msg, MessageNoteActivity.class);
        ListView list = (ListView) notes.findViewById(R.id.lv_class_notice);
        // At least two, since messages stored earlier may also be listed.
        waitFor("the messages", () -> list.getAdapter().getCount() >= 2);
        // The questionnaire was stored last, so newest first puts it in row 0 and the activity in
        // row 1.
        View newest = row(list, 0), older = row(list, 1);
        assertEquals("课程满意度调查", shown(newest, R.id.tv_notice_course));
        assertEquals("青少年篮球友谊赛", shown(older, R.id.tv_notice_course));
        // The same stored messages must also fill the Study tab's list, which is checked on a
        // fragment attached at the content root.
        ClassNoteFragment classNotes = new ClassNoteFragment(); // the Study tab's own list of the same notes
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classNotes).commitNow();
        ListView classList = (ListView) classNotes.getView().findViewById(R.id.lv_class_notice);
        waitFor("the messages in the Study tab's list", () -> classList.getAdapter().getCount() >= 2);

        // Opening the activity message starts the activity detail with its actId as a string extra
        // and marks the message clicked.
        older.findViewById(R.id.rl_act).performClick();
        Intent act = nextStarted(notes);
        assertEquals(ActivityDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("3", act.getStringExtra("actId"));
        assertEquals("1", stored("j2-act").getContent().getIsClick());

        // Opening the questionnaire loads its URL in the detail screen, marks it clicked and keeps
        // the URL in the stored message.
        newest.findViewById(R.id.rl_act).performClick();
        QuestionnaireDetailsActivity q = start(QuestionnaireDetailsActivity.class, nextStarted(notes));
        assertEquals(questionnaire, loaded(q));
        assertTrue(fetch(questionnaire).contains("<title>课程满意度调查</title>"));
        assertEquals("1", stored("j2-survey").getContent().getIsClick());
        assertEquals(questionnaire, stored("j2-survey").getContent().getUrl());
    }

    // ---- helpers ----

    /** A returning user's start (13800000000): the welcome screen logs in again, the home tab loads its lists, then the Mine tab. */
    private static MainActivity openMine() {
        // Stores the login the welcome screen uses to sign in again.
        loggedIn("13800000000", "pass1234");
        // Marks the guide as seen, so the welcome screen goes on to the main screen.
        app().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
        // The main screen is started from the intent the welcome screen fired.
        MainActivity main = start(MainActivity.class, nextStarted(start(WelcomeActivity.class, null)));
        // Both the course category and grade caches must be filled before the tab switch, so the
        // home screen's loads have ended.
        waitFor("home lists", () -> !PrefUtils.getString(Constants.COURSE_CATEGORY_RESULT, "", app()).isEmpty()
                && !PrefUtils.getString(Constants.GraidJson, "", app()).isEmpty());
        click(main, R.id.rb_mine);
        // The setting row is visible only once the Mine tab is shown.
        waitFor("Mine tab", () -> main.findViewById(R.id.lin_setting) != null && main.findViewById(R.id.lin_setting).isShown());
        return main;
    }

    /** Clicks a view and starts the screen it opens, as the system would. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Clicks the view, asserts that the next started intent names the expected activity, and
        // starts it with that intent.
        click(from, id);
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Hands a picker's result back to the screen that asked for it. */
    private static void returned(Activity to, Activity picker) {
        // The picker must have finished; its result code and intent, held by its shadow, are then
        // delivered to the screen that started it.
        assertTrue(picker.isFinishing());
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The user taps a text field: it takes the focus. */
    private static EditText focus(Activity a, int id) {
        EditText field = (EditText) a.findViewById(id);
        // Both steps are needed: requestFocus moves focus in the view tree, while the shadow call
        // makes getCurrentFocus on the activity return the field.
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        return field;
    }

    /**
     * Sets the text only, with no focus change.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * The text a row's view shows, found by id inside that row.
     */
    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The page a web screen loaded. */
    private static String loaded(Activity a) {
        // The URL last loaded into the web view with id screen_web.
        return shadowOf((WebView) a.findViewById(R.id.screen_web)).getLastLoadedUrl();
    }

    /** The row the list shows at a position. */
    private static View row(ListView list, int position) {
        // Makes the list create and lay out its rows, so getChildAt returns a view; the position
        // counts visible children.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /** The course grid on the screen (on an attached pager page) that lists courses of this type. */
    private static GridView listing(View v, int type) {
        // A match is a grid with at least one item whose first course has the wanted type; the
        // cast assumes the items are SingleCourseInfo.
        if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0
                && ((SingleCourseInfo) ((GridView) v).getAdapter().getItem(0)).getCourse_type() == type) {
            return (GridView) v;
        }
        // Depth first, children in order, returning the first match; a view that is not a group
        // ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = listing(((ViewGroup) v).getChildAt(i), type);
            if (g != null) {
                return g;
            }
        }
        // No match anywhere below this view.
        return null;
    }

    /** Scrolls a list to its end and pulls it up with a finger, as one does to load more. */
    private static void pullUp(AbsListView content) {
        // Scrolls half a screen at a time, at most 60 times, until the list reports that it can be
        // pulled up; idling lets each scroll lay out before the next check.
        for (int i = 0; i < 60 && !((Pullable) content).canPullUp(); i++) {
            content.scrollListBy(content.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The pull gesture goes to the list's parent, the pullable layout that reads the finger's
        // movement.
        View layout = (View) content.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 400, then 16 moves from 350 to -400 in steps of 50, then up at -400: an upward
        // drag of 800 pixels, all stamped with one time.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int y = 350; y >= -400; y -= 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -400, 0));
    }

    /** Stores a pushed message the way ImClientService does. */
    private static void pushed(String json) {
        // Parses the pushed JSON with the flag value GsonUtil is given here.
        ClassNoteBean bean = (ClassNoteBean) GsonUtil.convertJson2Object(json, ClassNoteBean.class, 0x00010001);
        // Each message is stored unread, so opening it can be seen to set isClick to "1".
        bean.getContent().setIsClick("0");
        // Stored through the same action that later lists the messages.
        ClassInfoAction.getInstance().updateClassItem(bean);
    }

    private static ClassNoteBean stored(String msgId) {
        // Searches only the messages getClassLists returns for user 10001 with these arguments; a
        // message not among them fails the lookup like a missing one.
        for (ClassNoteBean b : ClassInfoAction.getClassLists("10001", new int[] {0, 10})) {
            if (msgId.equals(b.getMsgId())) {
                return b;
            }
        }
        throw new AssertionError("no message " + msgId);
    }

    /** A picture file on the phone's storage. */
    private static File picture(String path) throws Exception {
        // Writes a 64 by 64 PNG, all black since a new BufferedImage starts as zeros, under
        // external storage, creating the folders first.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Puts a user's server record back as it was. */
    private static void restore(JsonObject before) {
        // Keyed by the snapshot's mobile field, so the same record object the store holds is found
        // again.
        synchronized (store()) {
            JsonObject u = store().user(before.get("mobile").getAsString());
            // Clearing the key set removes the record's members in place, which drops any field
            // added since the snapshot; then every saved member is put back.
            u.keySet().clear();
            for (Map.Entry<String, JsonElement> e : before.entrySet()) {
                u.add(e.getKey(), e.getValue());
            }
        }
    }

    private static String fetch(String url) throws Exception {
        // Asserts status 200 with the URL as message, then reads the whole body as UTF-8; the try
        // block closes the stream.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone's gallery: the media store's image table, one picture in its folder. */
    public static class Gallery extends ContentProvider {
        /**
         * The one picture the provider reports; set by the test before the provider is set up.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order, and always answers with one row of
            // id, file path and bucket name.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            // The bucket name is the picture's folder name, so DCIM/Camera/bug.png shows as the
            // bucket Camera.
            c.addRow(new Object[] {"1", photo.getAbsolutePath(), photo.getParentFile().getName()});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No insert is stored; null is returned.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted; 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated; 0 rows.
            return 0;
        }
    }
}
