/*
 * Shows the list of problems for one category, chosen by the problemid argument that newFragment
 * stores. When the view is built, init first fills the shared mListModels list from a
 * SharedPreferences cache keyed by "json" plus problemid. netTask then posts to the server and
 * parses the reply into the same list, writing the raw reply back to the cache. Likes and hits are
 * raised locally before the adapter is notified; a like also starts a PostRequestTask that reports
 * back to handler. The detail and add-question screens are started through the parent fragment
 * with request codes 1 and 2, which onActivityResult checks.
 */
package com.sytenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.activity.AddProblemActivity;
import com.sytenia.activity.ProblemsDetailActivity;
import com.sytenia.adapter.ProblemOneListViewAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.models.ProblemListModel;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.utils.Utility;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProblemOneFragment extends Fragment implements
        ProblemOneListViewAdapter.CallBackSetLikes {

    private View view;

    private ListView listView;

    private ProblemOneListViewAdapter adapter;

    private ArrayList<ProblemListModel> mListModels;

    private String problemid, jsonData;

    private TextView tv_add;

    private Map<String, String> requestForLikes;

    private PostRequestTask taskForLikes;

    private SharedPreferences sharedPreferences;

    private SharedPreferences.Editor editor;

    /**
     * Message code given to each PostRequestTask for likes; handler tells the likes reply apart by
     * comparing msg.what with it.
     */
    private int netTaskSignForLikes = 0x16042302;

    /**
     * Receives messages posted by the likes request task on the thread that created this fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == netTaskSignForLikes) {

            }
        }
    };

    /**
     * Use this factory, not the bare constructor: init calls equals on problemid, so it must be
     * present in the arguments read by onCreate.
     */
    public static ProblemOneFragment newFragment(String problemid) {
        ProblemOneFragment newFragment = new ProblemOneFragment();
        // 将数据打包后 存入到了newFragment中的Argument中，
        Bundle bundle = new Bundle();
        // Arguments are kept by the framework when the fragment is re-created, so problemid is
        // read back from here rather than from a field.
        bundle.putString("problemid", problemid);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
           problemid = bundle.getString("problemid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        view = inflater.inflate(R.layout.fragment_problem_one, container, false);


        // The order matters: init creates the adapter, editor and tv_add that netTask's callbacks
        // and setEvent use.
        init();

        netTask();

        setEvent();

        return view;
    }

    private void init() {

        tv_add = (TextView) view.findViewById(R.id.tv_add);
        // Category "1" gets no add-question button.
        if(problemid.equals("1")){
            tv_add.setVisibility(View.GONE);
        }
        listView = (ListView) view.findViewById(R.id.listView);

        requestForLikes = new HashMap<>();

        mListModels = new ArrayList<>();

        // The adapter holds the same list object, so any change to mListModels shows up once
        // notifyDataSetChanged is called.
        adapter = new ProblemOneListViewAdapter(getActivity(), mListModels, this);

        listView.setAdapter(adapter);

        sharedPreferences = getActivity().getSharedPreferences("ProblemData", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // For problemid "3" the key is "json3"; the empty default means nothing has been cached
        // for this category yet.
        jsonData = sharedPreferences.getString("json"+problemid, "");

        // Cached data is shown at once, and the network reply from netTask follows it.
        if (!jsonData.equals("")) {
            BindingModels.getProblemListModels(jsonData, mListModels);

            adapter.notifyDataSetChanged();
        }

    }

    private void netTask() {

        RequestParams params = new RequestParams("problemid",problemid);

        // Each success both refreshes the list and overwrites the cached JSON, so the next start
        // shows the latest reply before the request finishes.
        MyBaseClient.post("http://m.service.example/index.php/Home/Interface/GetProblems", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                BindingModels.getProblemListModels(response.toString(), mListModels);
                adapter.notifyDataSetChanged();
                Utility.setLoadingProgressbar(null,view, false);
                editor.putString("json"+problemid, response.toString());
                // commit writes synchronously, on the thread that runs this callback.
                editor.commit();
                super.onSuccess(response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                Utility.setLoadingError(null, view, true);
                // getActivity() returns null if the fragment has been detached before the reply
                // arrives; the toast is then left out.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseBody, e);
            }

            @Override
            public void onStart() {
                Utility.setLoadingProgressbar(null,view, true);

                super.onStart();
            }
        });
    }

    /**
     * Called by the adapter with a row index. The row is marked as liked and its count raised
     * before the server answers; for example, likes "12" becomes "13". The count must be a numeric
     * string, or Integer.valueOf throws.
     */
    @Override
    public void setLikes(int position) {

        String id = mListModels.get(position).getId();
        // One map is reused for every like, so "id" is overwritten each call.
        requestForLikes.put("id", id);

        mListModels.get(position).setIsLike(1);
        int num = Integer.valueOf(mListModels.get(position).getLikes());
        mListModels.get(position).setLikes(String.valueOf(++num));
        adapter.notifyDataSetChanged();

        // A new task is built per like, since each call starts its own request.
        taskForLikes = new PostRequestTask(getActivity(),
                "http://m.service.example/index.php/Home/Interface/dolikes",
                requestForLikes, handler, netTaskSignForLikes);

        taskForLikes.start();
    }

    private void setEvent() {

        // Passes the row's model and its position, so the result can find the same row in
        // mListModels. Hits are raised locally, for example "7" to "8".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(getActivity(),
                        ProblemsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", mListModels.get(position));
                intent.putExtras(bundle);

                intent.putExtra("position", position);
                int hits = Integer.valueOf(mListModels.get(position).getHits());
                mListModels.get(position).setHits(String.valueOf(++hits));
                adapter.notifyDataSetChanged();

                // Started from the parent fragment with request code 1; onActivityResult uses that
                // code for detail results.
                getParentFragment().startActivityForResult(intent, 1);
            }

        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(getActivity(),AddProblemActivity.class);
                intent.putExtra("pageTitle","我要提问");
                intent.putExtra("problemid",problemid);
                // Request code 2 marks the add-question screen; a successful result reloads the
                // list.
                getParentFragment().startActivityForResult(intent,2);
            }
        });

        // The retry control shown by the loading-error state simply runs netTask again.
        Utility.setOnRetry(null, view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                netTask();
            }
        });
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK is Activity's static constant, reached here through the instance. For code 1,
        // the extras hold isLike as a numeric string and the row position, which defaults to 0.
        if (getActivity().RESULT_OK == resultCode && requestCode == 1) {

            String isLike = data.getStringExtra("isLike");
            int position = data.getIntExtra("position", 0);
            Log.i("main", "position" + position + ",isLike=" + isLike);

            mListModels.get(position).setIsLike(Integer.valueOf(isLike));
            int i = Integer.valueOf(mListModels.get(position).getLikes());
            // Adds one to that row's like count, the same as setLikes does.
            mListModels.get(position).setLikes(String.valueOf(++i));
            for (int j = 0; j < mListModels.size(); j++) {
                Log.i("main", mListModels.get(j).toString());
            }
            adapter.notifyDataSetChanged();

        }
        // After a question is added, the whole list is fetched again rather than edited locally.
        if(getActivity().RESULT_OK == resultCode&&requestCode==2){
                netTask();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
