/*
 * Configures Universal Image Loader when the application starts. It exposes two shared
 * display-option sets for image views and keeps a name-keyed map of activities that can be
 * finished one at a time or all together before the process exits. getInstance returns the
 * instance created lazily by a holder class, and the activity map belongs to that instance.
 */
package com.sytenia.yim;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

    //去掉加载延时配置
    public static DisplayImageOptions commOptionsCache=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_no_photo)
            .showImageOnFail(R.drawable.icon_no_photo)
            .showImageForEmptyUri(R.drawable.icon_no_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            //加载新图的样式
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .resetViewBeforeLoading(false)//加载前是否重置视图
            .displayer(new FadeInBitmapDisplayer(0))//淡入动画时间
            .build();

    /**
     * Same as commOptionsCache except that it downsamples by whole-number factors instead of
     * stretching to the exact target size, and it does not apply EXIF rotation. In both sets, a
     * fade of 0 ms means images appear without animation.
     */
    public static DisplayImageOptions options=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.icon_no_photo)
            .showImageOnFail(R.drawable.icon_no_photo)
            .showImageForEmptyUri(R.drawable.icon_no_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(false)
            .displayer(new FadeInBitmapDisplayer(0))
            .build();

    /*用于添加或清除ACTIVITY*/
    private HashMap<String,Activity> hashMapActivity=new HashMap<String,Activity>();

    /*内部单例调用*/
    private static final class SingleHolder{
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes this creation happen once.
         */
        private static final MyApplication INSTANCE=new MyApplication();
    }
    /*用于外部调用的单例入口*/
    public static MyApplication getInstance(){
        return SingleHolder.INSTANCE;
    }

    @Override
    public void onCreate() {
        // Three loader threads run one step below normal priority. The memory LRU cache is 50 ×
        // 1024 × 1024 = 52,428,800 bytes, the disk cache is 200 MiB with MD5-derived file names,
        // and tasks run first-in first-out. Only one decoded size per image is kept in memory. The
        // decoder is created with logging turned on.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .threadPoolSize(3)//最大线程数
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()//解码图像的大尺寸将在内存中缓存先前解码图像的小尺寸
                .memoryCache(new LruMemoryCache(50 * 1024 * 1024))
                .memoryCacheSize(50 * 1024 * 1024)//内存缓存最大50M
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//缓存文件名的加密
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheSize(200 * 1024 * 1024)//缓存硬盘定为200M
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())//包含所有可用于display，loading，失败时的配置
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .imageDecoder(new BaseImageDecoder(true))//日志设置
                .build();
        // Initialised here so the loader is ready before any activity asks it to display an image.
        ImageLoader.getInstance().init(configuration);
        super.onCreate();
    }

    /*将所有ACTIVITY添加进管理*/
    public void addActivity(String activityName,Activity activity){
        // A repeated name keeps the activity registered first; the log line prints either way.
        if (!hashMapActivity.containsKey(activityName)){
            hashMapActivity.put(activityName,activity);
        }
        Log.i("MyApplication", "add activity : "+activityName);
    }

    /*关闭一个ACTIVITY*/
    public void deleteActivity(String activityName,Activity thisContext){
        // A registered name finishes that activity if it is not already finishing and drops its
        // entry. A null or unknown name instead finishes thisContext, when it is given.
        if (activityName!=null && hashMapActivity.get(activityName)!=null){
            Log.i("MyApplication", "finishing activity : "+activityName);
            if(!hashMapActivity.get(activityName).isFinishing())
                hashMapActivity.get(activityName).finish();
            hashMapActivity.remove(activityName);
        }else {
            if (thisContext!=null && !thisContext.isFinishing())
                thisContext.finish();
        }
    }

    /*关闭全部ACTIVITY*/
    public void clearActivity(){
        // Entries are finished but not removed from the map; System.exit(0) then ends the process
        // at once.
        for (Map.Entry<String,Activity> me:hashMapActivity.entrySet()) {
            Activity context= me.getValue();
            if (!context.isFinishing()){
                Log.i("MyApplication", "clearing all activities : "+me.getKey());
                context.finish();
            }
        }
        System.exit(0);
    }

}
