/*
 * Lists the tables of the shared SQLite database in a spinner and shows the selected table's rows
 * in a LockTableView with a locked header row and first column, reading ten rows per page.
 * Choosing a table resets the paging state (tableName, page, frist, isFrist, mTableDatas,
 * mfristData) and runs initDate on the ThreadPoolManager pool. Each page is read off the main
 * thread and handed back through runOnUiThread: the first page builds the table with init, and
 * later pages, asked for by pull-up load-more, re-supply the grown row list.
 */
package com.NorreVel.pk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.NorreVel.R;
import com.NorreVel.utils.DbUtils;
import com.NorreVel.utils.ToastUtils;
import com.rmondjone.locktableview.DisplayUtil;
import com.rmondjone.locktableview.LockTableView;
import com.rmondjone.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SqlActivity extends AppCompatActivity {

    @BindView(R.id.title)
    AppCompatTextView mTitle;

    @BindView(R.id.contentView)
    FrameLayout mContentView;

    @BindView(R.id.spinner)
    Spinner mSpinner;
    //表格里的数据
    ArrayList<ArrayList<String>> mTableDatas = new ArrayList<>();
    ArrayList<String> mfristData = new ArrayList<>();
    //表格视图
    private LockTableView mLockTableView;

    List<String> dataList = new ArrayList<>();

    private String tableName;

    /**
     * Rows read since the last table selection; zero means the header has not been captured yet.
     */
    private int frist = 0;

    /**
     * True until the first page of the current table is shown; it decides whether initDate builds
     * the table or updates the existing one.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sql);
        ButterKnife.bind(this);
        // Display metrics are copied into DisplayUtil before any view is created in initView.
        initDisplayOpinion();
        initView();
    }

    private void initView() {
        // dataList is filled before the adapter is created, and the adapter keeps that same list.
        getData();
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, dataList);
        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setGravity(Gravity.CENTER);
        mSpinner.setDropDownVerticalOffset(DbUtils.dp2Px(this, 50));
        // Spinner also reports its initial selection, so the first table in the list loads without
        // the user picking it.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every counter and both lists are reset so the new table starts at offset 0 and
                // its header is rebuilt from its own columns.
                tableName = dataList.get(i);
                isFrist = true;
                frist = 0;
                page = 0;
                mTableDatas.clear();
                mfristData.clear();
                initDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Reads every table name from sqlite_master in alphabetical order and appends it to dataList,
     * returning that same list.
     */
    private List<String> getData(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            dataList.add(name);
        }
        return dataList;


    }
    /**
     * Zero-based page index; the row offset is page times ten.
     */
    private int page;

    private void initDate() {
        // LIMIT 偏移量,条数
        String limt = (page * 10) + ",10";
        ThreadPoolManager.getInstance().execute(() -> {
            Log.e("tag", "start: " + Thread.currentThread().getName() + "----" + System.currentTimeMillis());
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // All columns, no selection and no ordering, so row order across pages is whatever
            // SQLite returns.
            Cursor cursor = db.query(tableName, null, null, null, null, null, null, limt);
            while (cursor.moveToNext()) {
                ArrayList<String> data = new ArrayList<>();
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    // Column names are gathered only during the first row read after a table
                    // selection.
                    if (frist == 0) {
                        mfristData.add(columnName);
                    }
                    // getString yields null for SQL NULL cells, which the table shows as the "N/A"
                    // set in init.
                    data.add(cursor.getString(cursor.getColumnIndex(columnName)));
                }
                // The header list goes in just before the first data row, keeping it at index 0.
                if (frist == 0) {
                    mTableDatas.add(mfristData);
                }
                frist++;
                mTableDatas.add(data);
            }
            // Only this page's rows count: an empty later page ends load-more below.
            if (cursor.getCount() > 0) {
                runOnUiThread(() -> {
                    // The first page creates the table view; a later page passes the whole
                    // accumulated list again rather than only the new rows.
                    if(isFrist){
                        init();
                    }else{
                        mLockTableView.setTableDatas(mTableDatas);
                        //结束本次上拉加载
                        mLockTableView.getTableScrollView().loadMoreComplete();
                    }
                });
            }else{
                runOnUiThread(() -> {
                    if(isFrist){
                        // Shown when the selected table has no rows at offset 0.
                        ToastUtils.showToast(this, "当前无数据");
                    }else{
                        // An empty later page turns off further load-more so onLoadMore is not
                        // called again.
                        mLockTableView.getTableScrollView().setNoMore(true);
                        mLockTableView.getTableScrollView().loadMoreComplete();
                    }
                });
            }
            Log.e("tag", "end: " + Thread.currentThread().getName() + "----" + System.currentTimeMillis());
            cursor.close();
            // Balances the openDatabase call made at the start of this task.
            DatabaseManager.getInstance().closeDatabase();
        });
    }


    /**
     * Builds the table over mContentView from mTableDatas, with the first row and first column
     * locked in place.
     */
    private void init() {
        //核心代码，实例化表格视图
        mLockTableView = new LockTableView(this, mContentView, mTableDatas);
        mLockTableView.setLockFristColumn(true) //是否锁定第一列
                .setLockFristRow(true) //是否锁定第一行
                .setMaxColumnWidth(100) //列最大宽度
                .setMinColumnWidth(60)//列最小宽度
                .setColumnWidth(1, 30)//设置指定列宽,（第几列，宽度）
                .setColumnWidth(2, 20)
                .setMinRowHeight(20)//行最小高度
                .setMaxRowHeight(60)//行最大高度
                .setTextViewSize(16)//单元格字体大小
                .setFristRowBackGroudColor(R.color.table_head)//表头背景色
                .setTableHeadTextColor(R.color.beijin)//表头字体颜色
                .setTableContentTextColor(R.color.border_color)//单元格字体颜色
                .setCellPadding(15)//设置单元格内边距
                .setNullableString("N/A")//空值替换值
                .setTableViewListener(new LockTableView.OnTableViewListener() {
                    @Override
                    public void onTableViewScrollChange(int x, int y) {
                    }
                })//设置滑动监听
                .setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
                    @Override
                    public void onLeft(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最左边");
                    }

                    @Override
                    public void onRight(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最右边");
                    }
                })//设置横向滚动边界监听
                .setOnLoadingListener(new LockTableView.OnLoadingListener() {
                    @Override
                    public void onLoadMore(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas) {
                        Log.e("onLoadMore", Thread.currentThread().toString());
                        // Moves on to the next ten rows and clears isFrist so initDate appends
                        // them to the existing table.
                        page++;
                        isFrist = false;
                        initDate();
                    }

                    @Override
                    public void onRefresh(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas) {

                    }
                })//加载或刷新监听
                .setOnItemSeletor(R.color.dashline_color)//设置点击某行后的颜色
                .show();//显示表格
        // Pull-down refresh is off, matching the empty onRefresh; only pull-up load-more is
        // active.
        mLockTableView.getTableScrollView().setPullRefreshEnabled(false);
        //设置是否启用下拉刷新
        mLockTableView.getTableScrollView().setLoadingMoreEnabled(true);
        //设置是否启用上拉加载更多
        mLockTableView.getTableScrollView().setRefreshProgressStyle(4);
        //设置下拉刷新样式


    }


    /**
     * Copies density, DPI and screen size in pixels and in dip into DisplayUtil's static fields.
     */
    private void initDisplayOpinion() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);

    }

}
