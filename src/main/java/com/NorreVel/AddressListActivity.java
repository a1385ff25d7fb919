/*
 * Lists the device's phone contacts so the user can pick some, then sends the picked ones to the
 * server as potential users. On create, contact rows are read into arrayList, sorted with
 * PinyinComparator and shown through the inner Adapter, whose section methods let the SideBar jump
 * to a letter and put a letter header above each group. Row taps and the select-all label flip
 * each Person's isIssleter flag and keep the counter check in step. Tapping the counter layout
 * gathers the flagged rows and hands them to getAddressList. That method, on a worker thread,
 * drops rows whose phone is already in the local potential_user table, posts the rest and stores
 * the rows the server returns.
 */
package com.NorreVel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.Constant;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.DatabaseManager;
import com.NorreVel.utils.CharacterParser;
import com.NorreVel.utils.Person;
import com.NorreVel.utils.PinyinComparator;
import com.NorreVel.utils.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tvBack;
    /**
     * All rows read from the phone table, sorted after loading; list positions, adapter rows and
     * section lookups all index into it.
     */
    private ArrayList<Person> arrayList = new ArrayList<>();
    private TextView text, match;
    private ListView list;
    private TextView mCheckAll;// 选择全部
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private Adapter adapter;
    private SideBar sideBar;
    private TextView checked, dialog;
    private LinearLayout checkedLayout;
    /**
     * Count of rows whose isIssleter flag is set; the click handlers and select-all keep it equal
     * to that count, and onClick refuses to upload while it is zero.
     */
    private int check = 0;
    private MyApplication application;
    /**
     * Reused buffer of the selected rows handed to getAddressList, which removes already stored
     * numbers from it in place.
     */
    private ArrayList<Person> persons = new ArrayList<>();
    Context context;
    ProgressDialog prodialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        application = (MyApplication) getApplication();
        application.addActivity(this);
        context = this;
        initViews();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Each call resets a fresh Configuration to defaults and applies it, so resources always
        // resolve with default values such as a font scale of 1, whatever the system settings are.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    private void initViews() {
        tvBack = findViewById(R.id.addresslist_back);
        list = findViewById(R.id.lv_contacts);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = findViewById(R.id.sidrbar);
        dialog = findViewById(R.id.dialog);
        mCheckAll = findViewById(R.id.check_all);
        text = findViewById(R.id.addresslist_done);
        // 设置右侧触摸监听
        sideBar.setTextView(dialog);
        checkedLayout = findViewById(R.id.addresslist_checkedlayout);
        checked = findViewById(R.id.addresslist_checknum);
        match = findViewById(R.id.addresslist_match);
        // Must run before the sort and before the adapter is built below, since both work on the
        // rows it loads into arrayList.
        getcontent();

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no row starts with that letter, so the list stays where it
                // is.
                if (position != -1) {
                    list.setSelection(position);
                }
            }
        });
        // 根据a-z进行排序源数据
        Collections.sort(arrayList, pinyinComparator);
        adapter = new Adapter();
        list.setAdapter(adapter);
        // Tapping a row flips its selection flag and moves check by one in the same direction; for
        // example, with 5 rows and 2 selected, tapping an unselected row sets check to 3 and the
        // counter shows 3.
        list.setOnItemClickListener((parent, view, position, id) -> {
            adapter.notifyDataSetChanged();
            Person person = arrayList.get(position);
            if (!person.isIssleter()) {
                check++;
                person.setIssleter(true);
                if (check == arrayList.size()) {
                    check = arrayList.size();
                }
            } else {
                person.setIssleter(false);
                check--;
                if (check < 0) {
                    check = 0;
                }
            }
            checked.setText(String.valueOf(check));
            adapter.notifyDataSetChanged();

            // The done text and highlighted background show only while at least one row is
            // selected; the test reads the counter text just set from check.
            if (checked.getText().toString().equals("0")) {
                text.setVisibility(View.GONE);
                checkedLayout.setBackgroundResource(R.drawable.button);
            } else {
                checkedLayout.setBackgroundResource(R.drawable.button1);
                text.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();

        });
        // Shows the total number of loaded phone rows, which is 0 when the permission was not
        // granted.
        match.setText(String.valueOf(arrayList.size()));

        tvBack.setOnClickListener(this);
        checkedLayout.setOnClickListener(this);
        mCheckAll.setOnClickListener(v -> {
            // The label doubles as the mode: while it reads 全选 every row is selected and check
            // jumps to the list size, otherwise every row is cleared and check drops to 0, and the
            // label switches to the other text.
            if ("全选".equals(mCheckAll.getText().toString())) {
                for (Person p : arrayList) {
                    p.setIssleter(true);
                }
                check = arrayList.size();
                checked.setText(String.valueOf(arrayList.size()));
                mCheckAll.setText("全不选");
            } else {
                for (Person p : arrayList) {
                    p.setIssleter(false);
                }
                check = 0;
                checked.setText("0");
                mCheckAll.setText("全选");
            }
            adapter.notifyDataSetChanged();
            if (checked.getText().toString().equals("0")) {
                text.setVisibility(View.GONE);
                checkedLayout.setBackgroundResource(R.drawable.button);
            } else {
                checkedLayout.setBackgroundResource(R.drawable.button1);
                text.setVisibility(View.VISIBLE);
            }
        });

    }

    private void getcontent() {
        // Checks the grant for the package named by Constant.PAGE rather than requesting it here;
        // when it is not granted the else branch only shows a dialog.
        boolean permiss = (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, Constant.PAGE) == PackageManager.PERMISSION_GRANTED);
        if (permiss) {
            // Queries the phone-number table, so a contact with several numbers yields one Person
            // per number, each shown as its own row.
            Cursor cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            arrayList.clear();
            if (cur.moveToFirst()) { //游标是否为空
                do {
                    //获取联系人的Name信息
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    //获取联系人的phone号码，但一个联系人有可能是有多个号码的
                    String phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Person person = new Person();
                    person.setName(name);
                    person.setPhone(phone);
                    // The first character of the string characterParser.getSelling returns for the
                    // name decides the row's section; for example, a result starting with z gives
                    // section Z, and one starting with a digit gives #.
                    String sortString = characterParser.getSelling(name).substring(0, 1);
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.toUpperCase().matches("[A-Z]")) {
                        person.setNamefrist(sortString.toUpperCase());
                    } else {
                        person.setNamefrist("#");
                    }
                    arrayList.add(person);
                } while (cur.moveToNext());
            }
            cur.close();
        } else {
            // Without the permission nothing is loaded, arrayList stays empty and the user is
            // pointed to the app's settings.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("app需要开启读取联系人权限").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }).setNegativeButton("取消", null).create().show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addresslist_back:
                finish();
                break;
            case R.id.addresslist_checkedlayout:
                // Relies on check matching the number of flagged rows; a zero count shows a toast
                // and sends nothing.
                if (check == 0) {
                    Toast.makeText(this, "请选择你要导入的名单", Toast.LENGTH_SHORT).show();
                } else {
                    // Collects the rows flagged as selected for upload, afresh on every tap.
                    persons.clear();
                    for (int i = 0; i < arrayList.size(); i++) {
                        Person person = arrayList.get(i);
                        if (person.isIssleter()) {
                            persons.add(person);
                        }
                    }
                    getAddressList(persons);
                }
                break;
            default:
                break;
        }
    }

    private void getAddressList(final ArrayList<Person> list) {
        // The progress dialog stays up until one of the request callbacks dismisses it.
        prodialog = new ProgressDialog(context);
        prodialog.setMessage("loading...");
        prodialog.show();
        // Database reads, JSON building and starting the request all happen off the UI thread;
        // toasts and finish are posted back with runOnUiThread.
        new Thread(() -> {
            //检查本地数据库，删除重复数据
            Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery("select * from potential_user ", null);
            // Removes every selected row whose phone equals a phone already stored; for example,
            // if potential_user holds 123 and the selection has two rows with 123, both go, so
            // only numbers new to the table are sent.
            if (cursor.moveToFirst()) {
                do {
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));
                    Iterator<Person> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (phone.equals(iterator.next().getPhone())) {
                            iterator.remove();
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            // Body shape is {"uid":..., "tid":..., "arr":[{"phone":..., "name":...}, ...]}, and
            // arr is empty when every selected row was already stored.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", SPUtil.getInstance().getUid(context));
                jsonObject.put("tid", SPUtil.getInstance().getTid(context));
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    Person person = list.get(i);
                    JSONObject contact = new JSONObject();
                    contact.put("phone", person.getPhone());
                    contact.put("name", person.getName());
                    jsonArray.put(contact);
                }
                jsonObject.put("arr", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            // The JSON travels as the form field json, and the auth id goes in the query string.
            String url = URLS.GETPHONE + "?authid=" + SPUtil.getInstance().getAuthId(context);
            HashMap<String, String> map = new HashMap<>();
            map.put("json", json);
            OkgoUtils.postService(url, map, new OnRequsetCallBack() {
                @Override
                public void onError(String e) {
                    prodialog.dismiss();
                    runOnUiThread(() -> Toast.makeText(context, "选择名单失败，请查看", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    prodialog.dismiss();
                    try {
                        // Each element of obj becomes one potential_user row with the listed
                        // columns; a missing key or wrong type throws JSONException, which ends
                        // the loop, so later elements are not inserted.
                        JSONArray jsonArray = jsonObject.getJSONArray("obj");
                        for (int n = 0; n < jsonArray.length(); n++) {
                            JSONObject object = jsonArray.getJSONObject(n);
                            ContentValues values = new ContentValues();
                            values.put("id", object.getInt("id"));
                            values.put("union_user_id", object.getString("union_user_id"));
                            values.put("runame", object.getString("runame"));
                            values.put("xtype", object.getString("xtype"));
                            values.put("phone", object.getString("phone"));
                            values.put("name", object.getString("name"));
                            values.put("ruid", object.getInt("ruid"));
                            values.put("tid", object.getInt("tid"));
                            values.put("list_type", object.getString("list_type"));
                            values.put("ctime", object.getLong("ctime"));
                            DatabaseManager.getInstance().openDatabase().insert("potential_user", null, values);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed above, so the screen closes with the success
                    // message either way. Result 200 makes NameListActivity reload its list.
                    runOnUiThread(() -> {
                        Toast.makeText(context, "选择名单成功", Toast.LENGTH_SHORT).show();
                        setResult(200);
                        finish();
                    });
                }

            });
            DatabaseManager.getInstance().closeDatabase();
        }).start();
    }

    /**
     * Caches the four views of a row and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView image;
        TextView Tvname;
        TextView Tvphone;
        TextView title;
    }

    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null view means a new row must be inflated; otherwise the recycled row's holder
            // comes back from its tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.list_item, null);
                viewHolder.image = view.findViewById(R.id.image);
                viewHolder.Tvname = view.findViewById(R.id.name);
                viewHolder.Tvphone = view.findViewById(R.id.phone);
                viewHolder.title = view.findViewById(R.id.catalog);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Person person = arrayList.get(i);
            viewHolder.Tvname.setText(person.getName());
            viewHolder.Tvphone.setText(person.getPhone());

            // The filled or ring icon mirrors isIssleter, which is why the click handlers call
            // notifyDataSetChanged after changing a flag.
            if (person.isIssleter()) {
                viewHolder.image.setImageResource(R.drawable.yuan);
            } else {
                viewHolder.image.setImageResource(R.drawable.yuanhuan);
            }

            // A header shows only on the first row of each section; with sorted rows A, A, B, row
            // 2 has section B and the first B is at 2, so it gets header B while row 1 does not.
            int section = getSectionForPosition(i);
//		取当前position第一次出现的位置
            if (i == getPositionForSection(section)) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(person.getNamefrist());
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Returns the char code of the row's section letter, which is A to Z or #, for example 66
         * for B.
         */
        public int getSectionForPosition(int position) {
            return arrayList.get(position).getNamefrist().charAt(0);
        }

        /**
         * Linear scan for the first row whose uppercased section letter equals the code; it finds
         * the start of a group only because arrayList is sorted, and returns -1 when no row
         * matches.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < adapter.getCount(); i++) {
                char fristname = arrayList.get(i).getNamefrist().toUpperCase().charAt(0);
                if (fristname == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            // Row ids are the positions themselves, as getItemId returns them.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly; any other key returns false without reaching the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
