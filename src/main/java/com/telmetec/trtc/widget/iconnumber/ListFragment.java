/*
 * One ranking page. newInstance stores the type and the two header texts in the arguments, and
 * onCreateView reads them back to fill the header and build a ShareInfoAdapter. setListData may
 * arrive before the view exists or after it is gone. It always keeps the rows in mData and passes
 * them on only while an adapter is live. onCreateView therefore hands over whatever rows were set
 * earlier, and onDestroyView drops the adapter so later data only waits for the next view.
 */
package com.telmetec.trtc.widget.iconnumber;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmetec.trtc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the ranking dialog: a header naming the columns (users, send) over a ranked list of
 * rewards or invitations. type is handed to ShareInfoAdapter (0 = no mic-link button).
 */
public class ListFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_USERS = "users";
    private static final String ARG_SEND = "send";

    private ShareInfoAdapter mAdapter;
    /** The rows set before the page has its views; shown once it has. */
    private List<BaseModel> mData = new ArrayList<>();

    /**
     * The arguments Bundle survives fragment recreation, unlike constructor fields.
     */
    public static ListFragment newInstance(int type, String users, String send) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_USERS, users);
        args.putString(ARG_SEND, send);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListData(List<BaseModel> data) {
        // Copies the list so later changes to the caller's list do not reach the page.
        mData = new ArrayList<>(data);
        if (mAdapter != null) {
            mAdapter.setListData(mData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trtc_fragment_list, container, false);
        // Non-null only when the page was made through newInstance.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.list_users)).setText(args.getString(ARG_USERS));
        ((TextView) view.findViewById(R.id.list_send)).setText(args.getString(ARG_SEND));
        RecyclerView list = view.findViewById(R.id.list_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ShareInfoAdapter(getContext(), args.getInt(ARG_TYPE));
        list.setAdapter(mAdapter);
        // Shows rows set before the view was created.
        mAdapter.setListData(mData);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes setListData only store rows until a new view builds a fresh
        // one.
        mAdapter = null;
    }
}
