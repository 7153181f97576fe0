/*
 * Downloads files through alarm broadcasts in two modes, chosen by the ForDownloadVideo extra. In
 * video mode it fetches one video for an ad id, saves it as .mp4 and marks the ad as a favorite.
 * Otherwise it fetches the next undownloaded file the database reports, then sets an alarm to
 * fetch the one after it. Each response is streamed into Current.ROOT_FILE_DIRECTORY, and any
 * target whose canonical path falls outside that folder is refused. A failure re-sends the same
 * request after RETRY_INTERVAL until a static retry count reaches MAX_RETRY_TIME, and then the
 * database's need-download flag is set.
 */
package com.velnoto.mymobi.BrodcastReciver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ReloadSetting;
import com.velnoto.mymobi.app.BaseActivity;
import com.velnoto.mymobi.retrofitManager.RestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlarmRecieverDownloadFiles extends WakefulBroadcastReceiver {

    /**
     * Static and only ever incremented, so it counts scheduled retries across every download
     * handled in this process, not per file.
     */
    private static int retryTime = 0;
    RestManager restManager;
    DataBase dataBase;
    String unDownloadedFileUrl;
    Boolean ForDownloadVideo=false;
    int AdIdForDownloadVideo;
    Context context;
    Intent request;
    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context=context;
        request=intent;
        restManager = new RestManager(context);
        dataBase = new DataBase(context);
        // Cleared at the start of every receive. It is set again only when retries run out.
        DataBase.setNeedDownloadFiles(false);
        ForDownloadVideo=intent.getBooleanExtra("ForDownloadVideo",false);
        if(ForDownloadVideo)
        {   AdIdForDownloadVideo=intent.getIntExtra("AdId",0);
            downloadFile(context,intent.getStringExtra("Url"),intent.getStringExtra("FileName"),".mp4");
        }
        else{
            unDownloadedFileUrl = dataBase.findUndownloadedFile();
            if (unDownloadedFileUrl != null && !unDownloadedFileUrl.equals("")) {
                // The stored string is a download path followed by "/" and a file name. For
                // "host/media/a1.png/img7", the file name is img7, the download path is
                // "host/media/a1.png", and the extension is ".png", so the file is saved as
                // img7.png.
                String[] ss = unDownloadedFileUrl.split("/");
                String FileName = ss[ss.length - 1];
                String path = unDownloadedFileUrl.substring(0, unDownloadedFileUrl.lastIndexOf("/"));

                String postfix = path.substring(path.lastIndexOf("/"));
                // A last path segment without a dot makes lastIndexOf return -1, and substring
                // then throws.
                postfix = postfix.substring(postfix.lastIndexOf("."));
                downloadFile(context, path, FileName, postfix);
            }
        }

    }


    private void downloadFile(final Context context, final String path, final String FileName, final String PostFix) {

        // enqueue is asynchronous; this method returns at once and the result arrives in the
        // callback below.
        restManager.downloadFile(path).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String addr = writeResponseBodyToDisk(response.body(), FileName, PostFix);
                    // Null or empty means the write failed or the target lay outside the root
                    // folder; both cases count as a retry.
                    if (addr != null && addr.length() > 0) {
                        // Video mode does not chain to the next file; only list mode schedules a
                        // follow-up download.
                        if(ForDownloadVideo)
                        {   dataBase.setIsSaveToFavorits(AdIdForDownloadVideo,true);
                            dataBase.setVideoFileDonwloaded(addr,AdIdForDownloadVideo);
                        }else {
                            dataBase.setFileDonwloaded(FileName, addr);
                            downloadNextFile(context);
                        }
                    } else {

                        retryDownloadFileLater(context, request);
                    }
                } else {

                    retryDownloadFileLater(context, request);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                // Network failures and non-success responses take the same retry path, re-sending
                // the original intent.
                retryDownloadFileLater(context, request);
            }
        });
    }
    private String writeResponseBodyToDisk(ResponseBody body, String fileName, String postFix) {
        try {
            // For fileName "img7" and postFix ".png", the target is ROOT_FILE_DIRECTORY/img7.png.
            File file = new File(Current.ROOT_FILE_DIRECTORY + "/" + fileName + postFix);
            // A name containing "../" resolves outside the root folder and is rejected before any
            // file is opened.
            if (!isInsideRootDirectory(file)) {
                return null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength can be -1 when the size is unknown; here it is only logged.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("ContentValues", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // Flushed before the gallery step so the file is complete when it is added.
                outputStream.flush();
                // A postfix containing "mp4" also adds the written file to the gallery.
                if(postFix.toLowerCase().contains("mp4"))
                    BaseActivity.addVideoToGalley(context, file, fileName);
                return file.getAbsolutePath();
            } catch (IOException e) {
                return null;
            } finally {
                // Streams are closed in finally. If a close throws, the outer catch returns null
                // even after a full write.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isInsideRootDirectory(File file) throws IOException {
        // Appending the separator stops a sibling such as "root2" from matching the prefix "root".
        String base = new File(Current.ROOT_FILE_DIRECTORY + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    public static void downloadNextFile(Context context) {
        new Base(context);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmRecieverDownloadFiles.class);
        // Request code 0 with no extras, so the next receive runs in list mode.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Base.setAlarm(alarmMgr, System.currentTimeMillis() + Current.DOWNLOAD_NEXT_FILE_INTERVAL, alarmIntent);
    }

    /** The retry repeats the request: a video's keeps its extras and the ad id as its request code. */
    public static void retryDownloadFileLater(Context context, Intent request) {

        // With a MAX_RETRY_TIME of 3, three retries are scheduled; the next failure sets the
        // need-download flag instead.
        if (retryTime < Current.MAX_RETRY_TIME) {
            new Base(context);
            retryTime++;
            new ReloadSetting(context);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // putExtras copies every extra of the original request, including Url, FileName,
            // ForDownloadVideo and AdId, so the retry repeats the same download.
            Intent intent = new Intent(context, AlarmRecieverDownloadFiles.class).putExtras(request);
            intent.putExtra("retryTime", retryTime);
            // Using AdId as the request code keeps retries for different videos apart.
            // FLAG_UPDATE_CURRENT swaps the extras of a pending intent that has the same code.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, request.getIntExtra("AdId", 0), intent, PendingIntent.FLAG_UPDATE_CURRENT);
           Base.setAlarm(alarmMgr, System.currentTimeMillis() + Current.RETRY_INTERVAL, alarmIntent);
        } else {
            new DataBase(context);
            // Downloads are marked as needed again once the retry limit is reached.
            DataBase.setNeedDownloadFiles(true);
        }
    }
}
