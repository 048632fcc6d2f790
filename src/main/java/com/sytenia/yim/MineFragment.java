/*
 * Shows the "mine" tab. It reads the "user" SharedPreferences to display either an avatar and name
 * or the login and register buttons, and it routes each menu row to its screen. Screens started
 * with request code loggingStatus come back through onActivityResult, which rereads the
 * preferences through setUsername. A logged-in user who taps the avatar can take a photo or pick
 * one. Either path ends in a square crop, whose bitmap is written as a JPEG and posted with the
 * username. On success, the returned portrait address is stored and shown. The field file is
 * shared between launching the camera and handling its result.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.activity.FeedbackActivity;
import com.sytenia.activity.LoginActivity;
import com.sytenia.activity.MyAppointmentActitvity;
import com.sytenia.activity.PersonalCenterActivity;
import com.sytenia.activity.RegisterActivity;
import com.sytenia.activity.SettingsActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.net.MyBaseClient;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.utils.FileUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment {
    private View view;
    private TextView tv_username;
    private ImageView iv_userico;
    /**
     * ll_01 is the block shown in place of tv_username while no username is stored; setUsername
     * toggles the two views as a pair.
     */
    private LinearLayout ll_01, ll_person_center, ll_working_project, ll_my_appointment,
                         ll_user_feeback, ll_settings;
    private Button btn_register, btn_login;

    /**
     * Request code shared by the login, register, person center and settings screens; any
     * RESULT_OK return with it refreshes the header. Its value 1 must stay distinct from 2, 3 and
     * 4 so the switch in onActivityResult can tell the cases apart.
     */
    private final int loggingStatus = 1;
    /**
     * Empty string means no user is logged in; click handlers reread it from preferences rather
     * than trusting this cached copy.
     */
    private String username = "";
    private String enname = "";

    //出框后调用手机相机拍照
    private final int Camera_Data = 2;
    //调用相册
    private final int Album_Data = 3;
    //切图
    private final int ZoomPhoto=4;

    /**
     * Holds the camera output target first, then is reassigned to the cropped JPEG that gets
     * uploaded; the upload callbacks delete whatever file it holds when they run.
     */
    private File file;
    private Bitmap bitmap = null;
    private String picName;
    private boolean isUpload = false;

    /**
     * Restores the camera target because the fragment can be rebuilt while the camera app is in
     * front; without it the Camera_Data case would call exists() on null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //拍照期间页面可能被重建，取回拍照文件
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "file" key that onCreate reads back; a null value is stored as-is.
        outState.putSerializable("file", file);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // init must run first because setInitUI and setEvent use the views it looks up.
        init();
        setInitUI();
        setEvent();
        return view;
    }

    private void init() {
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        iv_userico = (ImageView) view.findViewById(R.id.iv_hit);
        ll_01 = (LinearLayout) view.findViewById(R.id.ll01);
        //登录按钮
        btn_login = (Button) view.findViewById(R.id.btn_login);
        //按钮背景加透明度
        btn_login.getBackground().setAlpha(80);
        //注册按钮
        btn_register = (Button) view.findViewById(R.id.btn_register);
        //按钮背景加透明度
        btn_register.getBackground().setAlpha(80);
        //个人中心
        ll_person_center = (LinearLayout) view.findViewById(R.id.ll_person_center);
        //在办项目
        ll_working_project = (LinearLayout) view.findViewById(R.id.ll_working_project);
        //预约记录
        ll_my_appointment = (LinearLayout) view.findViewById(R.id.ll_my_appointment);
        //用户反馈
        ll_user_feeback = (LinearLayout) view.findViewById(R.id.ll_user_feeback);
        //设置
        ll_settings = (LinearLayout) view.findViewById(R.id.ll_settings);
        // Called last because it needs tv_username, iv_userico and ll_01 already assigned.
        setUsername();
    }

    /**
     * 设置用户名
     */
    private void setUsername() {
        // All three keys default to "", so a missing preference behaves like a logged-out user or
        // a missing avatar.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
        username = sharedPreferences.getString("username", "");
        enname = sharedPreferences.getString("enname", "");
        String userico = sharedPreferences.getString("userico", "");

        //设置头像
        if (!userico.equals("")) {
            // A non-empty avatar address is handed to SetImageUtils to draw it as a circle;
            // otherwise the bundled default icon is shown.
            SetImageUtils.setImageCircle(userico, iv_userico, getActivity());
        } else {
            //读取默认图片
            iv_userico.setImageResource(R.drawable.icon_person);
        }

        if (username.equals("")) {
            tv_username.setVisibility(View.GONE);
            ll_01.setVisibility(View.VISIBLE);
        } else {
            // The English name wins when present: username "abc" with enname "" shows "abc", while
            // enname "Tom" shows "Tom".
            if (!enname.equals("")) {
                tv_username.setText(enname);
            } else {
                tv_username.setText(username);
            }
            tv_username.setVisibility(View.VISIBLE);
            ll_01.setVisibility(View.GONE);
        }
    }

    private void setInitUI() {
        // These two arrays are parallel to ll_all, so index 0 is person center, 1 is working
        // project, and so on; reordering one without the others mislabels the rows.
        String[] str_hits = {"个人中心", "在办项目", "预约记录", "用户反馈", "设置"};
        int[] iv_hits = {R.drawable.icon_person_center, R.drawable.icon_working_project, R.drawable.icon_my_appoinment, R.drawable.icon_user_feeback, R.drawable.icon_settings};
        ArrayList<LinearLayout> ll_all = new ArrayList<>();
        ll_all.add(ll_person_center);
        ll_all.add(ll_working_project);
        ll_all.add(ll_my_appointment);
        ll_all.add(ll_user_feeback);
        ll_all.add(ll_settings);

        for (int i = 0; i < ll_all.size(); i++) {
            // Each row's first child must be a LinearLayout holding an ImageView at index 0 and a
            // TextView at index 1, or these casts throw.
            LinearLayout ll_h = (LinearLayout) ll_all.get(i).getChildAt(0);
            ImageView iv_hit = (ImageView) ll_h.getChildAt(0);
            TextView tv_hit = (TextView) ll_h.getChildAt(1);
            iv_hit.setImageResource(iv_hits[i]);
            tv_hit.setText(str_hits[i]);
        }
    }

    private void setEvent() {
        ll_person_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                //验证登录,获取登录状态
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
                // Reread here because login or logout may have happened on another screen since
                // the header was drawn.
                username = sharedPreferences.getString("username", "");

                if (username.equals("")) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("pageTitle", "登录");
                } else {
                    intent = new Intent(getActivity(), PersonalCenterActivity.class);
                    intent.putExtra("pageTitle", "个人中心");
                    intent.putExtra("username", username);
                }
                // Both targets use loggingStatus, so a RESULT_OK return reruns setUsername.
                startActivityForResult(intent, loggingStatus);
            }
        });

        ll_my_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAppointmentActitvity.class);
                intent.putExtra("pageTitle", "预约记录");
                // Started without a result, so returning from this screen does not refresh the
                // header.
                startActivity(intent);
            }
        });

        ll_user_feeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra("pageTitle", "用户反馈");
                startActivity(intent);
            }
        });

        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra("pageTitle", "设置");
                // Started for a result so a RESULT_OK return from settings redraws the header from
                // preferences.
                startActivityForResult(intent, loggingStatus);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("pageTitle", "注册");
                startActivityForResult(intent, loggingStatus);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("pageTitle", "登录");
                startActivityForResult(intent, loggingStatus);
            }
        });

        iv_userico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证登录,获取登录状态
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
                username = sharedPreferences.getString("username", "");
                // With no stored user the tap does nothing.
                if (!username.equals("")) {
                    changeIco();
                }
            }
        });
    }

    /**
     * 更改用户头像
     */
    private void changeIco() {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picture_upload, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // The content view is set after show() so it replaces the window content that show()
        // creates.
        dialog.getWindow().setContentView(relativeLayout);
        TextView tv_callCamera = (TextView) relativeLayout.findViewById(R.id.tv_callCamera);
        TextView tv_callAlbum = (TextView) relativeLayout.findViewById(R.id.tv_callAlbum);
        TextView tv_exit = (TextView) relativeLayout.findViewById(R.id.tv_exit);

        //第一种选择方案
        tv_callCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The camera only starts when external storage is mounted; otherwise the dialog
                // just closes.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    picName = FileUtil.createFileName(20, "jpg");
                    // file is set before launch because the camera writes to EXTRA_OUTPUT, and
                    // onActivityResult reads this field rather than the returned intent.
                    file = new File(FileUtil.createFileDir("/DCIM/Camera/"), picName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//action is capture
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, Camera_Data);
                }
            }
        });

        //第二种选择方案
        tv_callAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");//选择图片
                // The chosen image comes back as a Uri in data.getData(), read in the Album_Data
                // case.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, Album_Data);
            }
        });

        //退出
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", MyConfig.IcoWidth);
        intent.putExtra("outputY", MyConfig.IcoHeight);
        // return-data makes the cropper put the bitmap in the result extras under "data", which
        // the ZoomPhoto case reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, ZoomPhoto);
    }

    /**
     * 保存修改的头像并上传到服务器
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; cancelled results fall through to super untouched. The case
        // labels compile because the request-code fields are final ints set from constants.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case loggingStatus:
                    setUsername();
                    break;

                case Camera_Data:
                    // The camera may report OK without having written the file, so the crop starts
                    // only if it exists.
                    if (file.exists()) {
                        //进行图片截取
                        Log.i("MyApplication", "获取拍照文件：" + file.getPath());
                        startPhotoZoom(Uri.fromFile(file));
                    }
                    break;

                case Album_Data:
                    // A null intent means nothing was picked.
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;

                case ZoomPhoto:
                    // Each step is null-checked, so a missing intent, extras bundle or "data"
                    // entry all end in the failure toast.
                    Bundle bundle = data == null ? null : data.getExtras();
                    bitmap = bundle == null ? null : bundle.getParcelable("data");
                    //裁剪程序不支持return-data时没有返回图片
                    if (bitmap == null) {
                        Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    picName = FileUtil.createFileName(20, "jpg");
                    // The field now points at the new file under /YIM/ico/, replacing the camera
                    // file reference.
                    file = new File(FileUtil.createFileDir("/YIM/ico/"), picName);
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        // JPEG at quality 100; if opening the stream fails it stays null and the
                        // finally block skips flush and close.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    //上传服务器
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
                    username = sharedPreferences.getString("username", "");

                    RequestParams params = new RequestParams();
                    params.put("username", username);

                    try {
                        // Throws FileNotFoundException when the JPEG was not written, which stops
                        // the upload here.
                        params.put("file", file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        //头像文件没有写成，不再上传
                        Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //应答到来时页面可能已离开，getActivity()为null
                    final Activity activity = getActivity();
                    // The callbacks use the captured activity instead of calling getActivity()
                    // again.
                    MyBaseClient.post("https://api.host.example/index.php/Home/Interface/uploadIco", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            // Expects the body to hold at least 32 characters ahead of the JSON;
                            // those first 32 are dropped before parsing.
                            content = content.substring(32, content.length());
                            Log.i("main", "content=" + content);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                String responseData;

                                if (status.equals("Y")) {
                                    // "data" is read as a string and parsed again, so it may
                                    // arrive either as a nested object or as a JSON-encoded string
                                    // holding "portrait".
                                    responseData = jsonObject.getString("data");
                                    jsonObject = new JSONObject(responseData);
                                    //保存头像地址到本地
                                    String userico = jsonObject.getString("portrait");
                                    SharedPreferences sharedPreferences = activity.getSharedPreferences("user", activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("userico", userico);
                                    // commit() writes synchronously, so setUsername sees the new
                                    // address on its next read.
                                    editor.commit();

                                    //UI显示头像
                                    SetImageUtils.setImageCircle(userico, iv_userico, activity);

                                    isUpload = true;
                                    // The local copy is removed after a "Y" status or a JSON
                                    // error; a non-"Y" status keeps it.
                                    file.delete();
                                    Toast.makeText(activity, "上传图片成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                file.delete();
                                Toast.makeText(activity, "上传图片失败", Toast.LENGTH_SHORT).show();
                            }
                            // The parent handler receives the trimmed body, not the raw one.
                            super.onSuccess(statusCode, headers, content);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Network or HTTP failures also delete the local JPEG before telling
                            // the user to retry.
                            file.delete();
                            Toast.makeText(activity, "貌似网络不太稳定，稍后重试", Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, responseBody, error);
                        }
                    });

                    break;
            }

        }
        // Every result, handled or not, is passed on to the parent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("main", "MineFragment on showing!!!");
        // Runs on both hide and show, since the hidden flag is not checked.
        setUsername();
        super.onHiddenChanged(hidden);
    }
}
