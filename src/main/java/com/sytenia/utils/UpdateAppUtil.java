/*
 * Offers an app update and, if the user accepts, downloads the package and hands it to the system
 * installer. checkUpdateInfo shows a confirmation dialog, and its positive button opens a progress
 * dialog. That dialog stores dialog, progressBar and tvProgress before downloadApp starts the
 * request through MyBaseClient, so the response callbacks can update and close them. On success
 * the bytes are written to a fixed file under external storage, and installApp launches the
 * installer and then ends the process. The cancel button aborts the download through the client
 * that downloadApp saved.
 */
package com.sytenia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenia.net.MyBaseClient;
import com.sytenia.yim.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class UpdateAppUtil {

	private static final String FILE_SEPARATOR = "/";
	/**
	 * Computed once when the class loads, from the external storage root plus a YIM folder;
	 * FILE_NAME is overwritten on each download.
	 */
	private static final String FILE_PATH = Environment
			.getExternalStorageDirectory() + FILE_SEPARATOR + "YIM" + FILE_SEPARATOR;
	private static final String FILE_NAME = FILE_PATH + "autoupdate" + ".apk";
	private String spec = "";
	private Context context;
	private AsyncHttpClient client;
	private String message = "检测到本程序有新版本发布，建议您更新！";
	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView tvProgress;

	public UpdateAppUtil(Context context, String spec, String message) {
		this.context = context;
		this.spec = spec;
		this.message = message;
	}

	public void checkUpdateInfo() {

		showNoticeDialog();
	}

	/**
	 * 显示消息更新
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(message);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});

		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the dialog can close only through one of its two buttons.
		builder.setCancelable(false);
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 进度条展示
	 */
	public void showDownloadDialog() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.progessbar, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		tvProgress = (TextView) v.findViewById(R.id.tvProgress);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(v);
		builder.setCancelable(false);// 触摸外界不显示
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancels the requests tied to this context on the shared client, interrupting
				// them if they are running.
				client.cancelRequests(context, true);
			}
		});
		builder.setPositiveButton("隐藏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only hides the dialog; the download keeps running and still installs on success.
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
		// 开始下载
		downloadApp();
	}

	private void downloadApp() {
		client = MyBaseClient.get(spec, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

						File filePath = new File(FILE_PATH);
						if (!filePath.exists()) {
							// mkdir creates only the last folder and relies on the storage root
							// already existing.
							filePath.mkdir();
						}
						FileOutputStream fout = null;
						try {
							fout = new FileOutputStream(new File(FILE_NAME));
							// The whole package is held in memory as one byte array and written in
							// a single call.
							fout.write(responseBody, 0, responseBody.length);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							Toast.makeText(context, "更新包保存失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							// On a write error nothing is installed; the dialog closes and the
							// method returns.
							return;
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(context, "更新包保存失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
							return;
						} finally {
							try {
								if (fout != null)
									fout.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						installApp();
						dialog.dismiss();
						super.onSuccess(statusCode, headers, responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(context, "貌似网络不太稳定，稍后重试",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Divides as double before scaling so that small ratios are not truncated
						// to zero first; for example, 512 of 2048 bytes gives 0.25 * 100 = 25.
						int count = (int) (((double) bytesWritten) / totalSize * 100);
						tvProgress.setText("正在更新:" + count + "%");
						progressBar.setProgress(count);
						super.onProgress(bytesWritten, totalSize);
					}
				});
	}

	/**
	 * 安装APP
	 */
	private void installApp() {
		File appFile = new File(FILE_NAME);
		if (!appFile.exists())
			return;
		// 跳转到新版本APP安装页
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + appFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		// 结束掉当前的应用进程
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
