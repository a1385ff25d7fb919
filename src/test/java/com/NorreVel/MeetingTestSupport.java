/*
 * Helpers for the meeting-screen tests. openMeetings walks the same chain the app uses to reach
 * the meeting list: account log-in, the IMAGAIN request, saving its tickSign, the IM log-in, and
 * finally MeetingActivity. The list helpers (row, tap, menu, title, toTheEnd) each build a fresh
 * row view through the adapter rather than reading attached children. post and command let a test
 * act as another member by sending IM elements over HTTP to the backend's /im/send. resetIm clears
 * the static TIMManager state that carries over between tests.
 */
package com.NorreVel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.business.LoginBusiness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Meeting area: the way WorkFragment.GoIm reaches the meeting list, and another member played through the IM relay. */
final class MeetingTestSupport {

    private MeetingTestSupport() {
    }

    /** Logs in, IM log-in as WorkFragment.GoIm does, then MeetingActivity with its "hasCreate". */
    static MeetingActivity openMeetings(String phone) throws Exception {
        // The IMAGAIN request below reads the uid from SPUtil, so the account log-in has to be
        // finished first.
        AppTestSupport.logIn(phone, "123456");
        Context context = RuntimeEnvironment.getApplication();
        // Holds whichever callback fires first: a String for an error, a JSONObject for success.
        // The wait below ends as soon as it is non-null.
        AtomicReference<Object> answer = new AtomicReference<>();
        OkgoUtils.postService(URLS.IMAGAIN + "?uid=" + SPUtil.getInstance().getUid(context), null, new OnRequsetCallBack() {
            @Override
            public void onError(String msg) {
                answer.set(msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                answer.set(obj);
            }
        });
        AppTestSupport.waitUntil(() -> answer.get() != null, 10000);
        // If onError fired, the value is a String, so this cast throws ClassCastException and the
        // test stops here.
        JSONObject obj = ((JSONObject) answer.get()).getJSONObject("obj");
        // The ticket sign from the answer is kept in SPUtil before the IM log-in starts.
        SPUtil.getInstance().setTicksign(context, obj.getString("tickSign"));
        AtomicReference<String> login = new AtomicReference<>();
        LoginBusiness.loginIm(context, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                login.set("error " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                login.set("ok");
            }
        });
        AppTestSupport.waitUntil(() -> login.get() != null, 10000);
        // The callback stores exactly "ok" on success; anything else carries the error code and
        // text into the assertion message.
        if (!"ok".equals(login.get())) {
            throw new AssertionError("IM log-in: " + login.get());
        }
        // hasCreateMeet from the IMAGAIN answer is passed on as the "hasCreate" extra, just as the
        // app does.
        Intent intent = new Intent(context, MeetingActivity.class).putExtra("hasCreate", obj.getBoolean("hasCreateMeet"));
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        ListView list = meeting.findViewById(R.id.metting_list);
        // The method returns only after the list has an adapter holding at least one meeting, so
        // callers can read rows straight away.
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        return meeting;
    }

    /** The row of the meeting list whose title is given. */
    static int row(ListView list, String title) {
        // Linear scan that stops at the first row whose title matches exactly. With duplicate
        // titles, the lowest index wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(title(list, i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps a row of a list as the user would. */
    static void tap(ListView list, int position) {
        // The row view comes fresh from getView(position, null, list). The position is passed as
        // both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Clicks a swipe-menu button of a row. */
    static void menu(ListView list, int position, String label) {
        // The button is found in a freshly inflated row, not in a row laid out in the list, so the
        // swipe menu never has to be opened.
        click(list.getAdapter().getView(position, null, list), label);
    }

    /** Clicks the view under root that shows this label. */
    static void click(View root, String label) {
        // The search is depth-first and checks the root itself first, so the first match in
        // pre-order is the one clicked.
        View button = find(root, label);
        if (button == null) {
            throw new AssertionError("nothing shows " + label);
        }
        button.performClick();
    }

    private static View find(View view, String label) {
        // Button is a subclass of TextView, so labelled buttons match here as well. The label must
        // equal the full text.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next activity the given one started, waiting for network answers. */
    static Intent next(Activity activity) throws InterruptedException {
        // peek leaves the intent queued. The get below then removes it, so a later call sees the
        // activity started after this one.
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Another member posts to the room through the IM relay; elems as in TEAM.md. */
    static void post(BackendServer server, long uid, String room, JSONArray elems) throws Exception {
        // The sender is identified by uid plus a userSig the backend issues for that uid. elems is
        // sent as one JSON string field.
        FormBody body = new FormBody.Builder().add("identifier", String.valueOf(uid))
                .add("userSig", server.tickSign(uid)).add("peer", room).add("elems", elems.toString()).build();
        // try-with-resources closes the response and its body after the check.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/im/send").post(body).build()).execute()) {
            // An answer whose "success" is false or missing fails the test.
            if (!new JSONObject(response.body().string()).optBoolean("success")) {
                throw new AssertionError("im/send refused");
            }
        }
    }

    /** A host command (custom element) aimed at uid. */
    static JSONArray command(String desc, long uid, String nickname) throws Exception {
        // The payload is a JSON object of icon (empty), uid, nickname and description (the same
        // desc), turned into UTF-8 bytes.
        byte[] ext = new JSONObject().put("icon", "").put("uid", uid).put("nickname", nickname)
                .put("description", desc).toString().getBytes("UTF-8");
        // NO_WRAP keeps the Base64 text on one line. The result is an array with a single Custom
        // element whose desc and ext both carry the command.
        return new JSONArray().put(new JSONObject().put("type", "Custom").put("desc", desc)
                .put("ext", Base64.encodeToString(ext, Base64.NO_WRAP)).put("data", ""));
    }

    /** Logs the IM stand-in out: forgets the user, its listeners and conversations (static state). */
    static void resetIm() throws Exception {
        // TIMManager is a singleton, so these fields survive from one test to the next unless they
        // are reset here.
        TIMManager manager = TIMManager.getInstance();
        // The user fields are set to null by reflection, as they are private.
        for (String name : new String[]{"identifier", "userSig"}) {
            Field f = TIMManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(manager, null);
        }
        // Each field is emptied in place. A field holding neither a Collection nor a Map fails the
        // Map cast.
        for (String name : new String[]{"listeners", "conversations"}) {
            Field f = TIMManager.class.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(manager);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                ((Map<?, ?>) value).clear();
            }
        }
    }

    /** The title a row of the meeting list shows. */
    static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The title is the text of listviewitem_tv in a freshly built row view.
        return ((TextView) row.findViewById(R.id.listviewitem_tv)).getText().toString();
    }

    /** Scrolls a paged list to its end, footer included, and lets it stop there. */
    static void toTheEnd(AbsListView.OnScrollListener screen, ListView rows) throws InterruptedException {
        // getCount includes the footer, so the last index is the footer row.
        rows.setSelection(rows.getCount() - 1);
        // Waits until the list has actually laid out down to that last row.
        AppTestSupport.waitUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1, 5000);
        // The idle state is handed straight to the screen's listener, as it would be when a fling
        // comes to rest.
        screen.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
