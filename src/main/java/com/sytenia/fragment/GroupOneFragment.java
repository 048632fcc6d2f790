/*
 * Shows one of two group feeds in a single ListView, chosen by the Sign argument. "频道" loads raw
 * channel JSON objects into GroupChannelAdapter, and "动态" loads ChannelModel posts for the stored
 * username into ChannelListAdapter. onCreateView runs init, netTask and setEvent in that order,
 * because the request callbacks and click handlers use the lists and adapters that init creates.
 * Opening a post records its row in index, and onActivityResult then patches that row's like and
 * reply counts in place. Likes tapped inside a list row arrive through setLikes, which sends them
 * on a PostRequestTask answered through handler.
 */
package com.sytenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.activity_group.ChannelListActivity;
import com.sytenia.activity_group.GroupListDetailActivity;
import com.sytenia.adapter.ChannelListAdapter;
import com.sytenia.adapter.GroupChannelAdapter;
import com.sytenia.bindingmodels.BindingModels;
import com.sytenia.content.MyConfig;
import com.sytenia.models.ChannelModel;
import com.sytenia.models.User;
import com.sytenia.net.MyBaseClient;
import com.sytenia.net.PostRequestTask;
import com.sytenia.utils.RoundImageView;
import com.sytenia.utils.Utility;
import com.sytenia.yim.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOneFragment extends Fragment implements ChannelListAdapter.CallBackSetLikes {

    private View view;
    /**
     * Only the two literal values are handled; any other value leaves the list without an adapter
     * and sends no request.
     */
    private String Sign;
    private ListView listView;
    /**
     * Raw channel rows, created only in "频道" mode; channelModels below is created only in "动态"
     * mode.
     */
    private List<JSONObject> mListData;
    private List<ChannelModel> channelModels;
    private GroupChannelAdapter groupChannelAdapter;
    private ChannelListAdapter adapter02;
    /**
     * Row position of the post opened for detail; -1 means no post has been opened by this
     * instance.
     */
    private int index = -1;


    /**
     * Storing the value in the arguments bundle means it is restored together with the fragment
     * when the system recreates it.
     */
    public static GroupOneFragment newInstance(String sign) {
        GroupOneFragment newFragment = new GroupOneFragment();

        Bundle bundle = new Bundle();
        bundle.putString("Sign", sign);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Sign is read here, before onCreateView uses it to choose the adapter and the
            // request.
            Sign = args.getString("Sign");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the request callbacks, loading helpers and retry button all act
        // on this root view.
        view = inflater.inflate(R.layout.fragment_group_one,container,false);
        init();
        netTask();
        setEvent();
        return view;
    }

    private void init() {
        listView = (ListView) view.findViewById(R.id.listView);
        if(Sign.equals("频道")){
            mListData = new ArrayList<>();
            groupChannelAdapter = new GroupChannelAdapter(mListData,getActivity());
            listView.setAdapter(groupChannelAdapter);
        }
        if(Sign.equals("动态")){
            channelModels = new ArrayList<>();
            adapter02 = new ChannelListAdapter(getActivity(), channelModels,this);
            listView.setAdapter(adapter02);
        }
    }

    private void netTask() {
        if(Sign.equals("频道")){
            // Null params send the request with no body. Rows are appended without clearing, so
            // each successful call adds to what is already listed.
            MyBaseClient.post(MyConfig.urlChannel,null,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(MyConfig.TagMain,response.toString());
                    // The progress bar is hidden before parsing, so it also disappears when
                    // parsing fails.
                    Utility.setLoadingProgressbar(null,view,false);
                    try {
                        // A missing or malformed "data" array throws JSONException, which is only
                        // printed; the list stays unchanged and no error view is shown.
                        JSONArray ja = response.getJSONArray("data");
                        for(int i = 0; i < ja.length(); i++){
                            JSONObject object = ja.getJSONObject(i);
                            mListData.add(object);
                        }
                        groupChannelAdapter.notifyDataSetChanged();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    super.onSuccess(response);
                }

                @Override
                public void onStart() {
                    Utility.setLoadingProgressbar(null,view,true);
                    super.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Shows the error view, whose retry control setEvent wires back to netTask.
                    Utility.setLoadingError(null,view,true);
                    // 应答回来前已离开页面时 getActivity() 为 null，不再提示
                    if(getActivity() != null)
                        Toast.makeText(getActivity(),"貌似网络不太稳定，稍后重试",Toast.LENGTH_SHORT).show();
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }

        if(Sign.equals("动态")){
            RequestParams params = new RequestParams();
            User user = MyConfig.getUser(getActivity());
            String username  = user.getUsername();
            // The username comes from preferences and is sent even when it is empty.
            params.put("username",username);
            MyBaseClient.post(MyConfig.urlShowmessage,params,new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(MyConfig.TagMain,response.toString());
                    Utility.setLoadingProgressbar(null,view,false);
                    // BindingModels is handed the adapter's own list, which notifyDataSetChanged
                    // then redraws.
                    BindingModels.getChannelModels(response,channelModels);
                    adapter02.notifyDataSetChanged();
                    super.onSuccess(response);
                }

                @Override
                public void onStart() {
                    Utility.setLoadingProgressbar(null,view,true);
                    super.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Utility.setLoadingError(null,view,true);
                    // 应答回来前已离开页面时 getActivity() 为 null，不再提示
                    if(getActivity() != null)
                        Toast.makeText(getActivity(),"貌似网络不太稳定，稍后重试",Toast.LENGTH_SHORT).show();
                    super.onFailure(statusCode, headers, responseString, throwable);
                }
            });
        }
    }

    private void  setEvent(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(Sign.equals("频道")){
                    JSONObject object = mListData.get(position);
                    try {
                        // If either key is missing, getString throws, the exception is printed and
                        // no screen is opened.
                        String channelid = object.getString("channelid");
                        String title = object.getString("title");
                        Intent intent = new Intent(getActivity(),ChannelListActivity.class);
                        intent.putExtra(MyConfig.IntentPageTitle,title);
                        intent.putExtra("channelid",channelid);
                        startActivity(intent);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
                if(Sign.equals("动态")){
                    // Saved so that onActivityResult knows which row to update when the detail
                    // screen returns.
                    index = position;
                    Intent intent = new Intent(getActivity(), GroupListDetailActivity.class);
                    intent.putExtra(MyConfig.IntentPageTitle, "主题帖");
                    intent.putExtra(MyConfig.IntentSerializable, channelModels.get(position));
                    // Started through the parent fragment with request code 2, the code that
                    // onActivityResult checks for.
                    getParentFragment().startActivityForResult(intent,2);
                }
            }
        });
        if(Sign.equals("动态")){
            // Only the post feed defers image loading: both moving states set scrolling to true,
            // and only the idle state clears it and loads images.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState){
                        case SCROLL_STATE_IDLE:
                            // 停止滚动后，只为新出现的条目加载图片
                            int first = listView.getFirstVisiblePosition();
                            int last = listView.getLastVisiblePosition();
                            int onScreenCount = listView.getChildCount();
                            // total is only written to the log.
                            int total = first + last;
                            Log.i(MyConfig.TagMain,"3-first="+first+",last="+last+"，onScreenCount="
                                    +onScreenCount+",total="+total);

                            // Rows the adapter reports as inside the previous range are skipped,
                            // so only newly revealed rows load images.
                            adapter02.setPositionRange(first, last);
                            adapter02.setScrolling(false);
                            for(int i = 0; i < onScreenCount; i++){
                                // getChildAt counts from the first visible row, so child i is list
                                // position first + i; with first=5 and four children, positions 5
                                // to 8 are checked.
                                int position = first + i;
                                if(adapter02.isInPrevPositionRange(position)){
                                    Log.i(MyConfig.TagMain, "可见单元位置处在上次滚动可是范围内，无需重新加载图片:"
                                            + position);
                                    continue;
                                }
                                Log.i(MyConfig.TagMain, "now position:"+position);
                                View itemView = listView.getChildAt(i);
                                RoundImageView imageView01 = (RoundImageView) itemView.findViewById(R.id.iv_hint);
                                ImageView imageView02 = (ImageView) itemView.findViewById(R.id.iv);

                                Log.i(MyConfig.TagMain,"load image i:"+position);
                                // Both image views are looked up in the row view and passed to the
                                // adapter together with the row's model position.
                                adapter02.loadImage(imageView01, imageView02, channelModels, position);
                            }
                            break;
                        case SCROLL_STATE_FLING:
                            adapter02.setScrolling(true);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            adapter02.setScrolling(true);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        // Retry reruns netTask, which takes the same Sign branch as the first load.
        Utility.setOnRetry(null,view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netTask();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情打开期间被重建的页面 index 为 -1，列表另行从服务器重新加载，不再就地更新
        if(resultCode == Activity.RESULT_OK&&requestCode==2&&index != -1){
            boolean isLike = data.getBooleanExtra("isLike",false);
            String reply = data.getStringExtra("reply");
            // Converts a list position to a child index; with index 12 and first visible 10, the
            // row is child 2.
            View itemView = listView.getChildAt(index - listView.getFirstVisiblePosition());
            if(isLike){
                TextView tv_likes = (TextView) itemView.findViewById(R.id.tv_likes);
                String  likeOld = channelModels.get(index).getLikes();
                // Likes are stored as a string, so they are parsed, incremented and stored back;
                // "7" becomes "8" in both the model and the TextView.
                channelModels.get(index).setLikes(""+(Integer.valueOf(likeOld)+1));
                // Sets the same liked mark that setLikes sets, so a rebound row shows the post as
                // liked.
                channelModels.get(index).setMark(getResources().getString(R.string.group_likes));
                adapter02.setListLikes(index);
                Drawable  drawable = getResources().getDrawable(R.drawable.icon_likes_pressed);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set before the call or the icon is not sized.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_likes.setCompoundDrawables(drawable, null, null, null);
                tv_likes.setText(""+(Integer.valueOf(likeOld)+1));
            }
            // The reply extra is the new comment count as a string; it replaces the value in both
            // the model and the row.
            if(reply!=null){
                Log.i(MyConfig.TagMain,"更新回复数量");
                TextView tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
                Log.i(MyConfig.TagMain,tv_reply.getText().toString());
                channelModels.get(index).setComments(reply);
                tv_reply.setText(reply);
            }
        }
    }

    @Override
    public void setLikes(int position) {
        // The mark is set locally before the request is sent and is not undone whatever the server
        // answers.
        channelModels.get(position).setMark(getResources().getString(R.string.group_likes));
        String postid = channelModels.get(position).getPostid();
        User user = MyConfig.getUser(getActivity());
        HashMap<String, String> requestForLikes = new HashMap<String, String>();
        requestForLikes.put("postid", postid);
        requestForLikes.put("username", user.getUsername());
        // The task's result comes back as a Message to handler.
        taskForLikes = new PostRequestTask(getActivity(), MyConfig.urlPostdolikes, requestForLikes, handler, 0);
        taskForLikes.start();
    }
    private PostRequestTask taskForLikes;
    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so
     * handleMessage runs there and only logs msg.obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(MyConfig.TagMain, "OK" + msg.obj.toString());

        }
    };
}
