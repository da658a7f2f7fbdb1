/*
 * Runs the download of a sorted asset list on its own thread using a fixed set of Downloader
 * slots, one on an emulator and five otherwise. run polls the slots in a loop and passes each idle
 * slot to downLoadNext. downLoadNext first settles the slot's previous asset (retrying it, ending
 * the run, or counting it done and reporting progress through JavaCSharpBridge) and then hands the
 * slot the asset at urlIndex. urlIndex counts assets handed out, downloadNum counts assets
 * finished, and both start at the caller's offset.
 */
package com.fenvivan.Xproject2D.DownLoader;

import android.util.Log;

import com.fenvivan.Xproject2D.JavaCSharpBridge;
import com.fenvivan.Xproject2D.Utils;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

public class MicroClientDownLoadThread extends Thread {
    private MicroClient _microClient;
    String _saveDir;
    String _serverPath;
    String _serverPathTrends;

    List<Manifest.AssetData> _assetDataList;
    volatile Downloader[] downloaderArr;
    private OkHttpClient okHttpClient = new OkHttpClient();
    int urlIndex = 0;
    int downloaderNum = 5;

    private int _total;
    int downloadNum = 0;
    int faultNum = 0;

    boolean outDownLoad = false;

    public MicroClientDownLoadThread(MicroClient microClient, String saveDir, String serverPathTrends, String serverPath, List<Manifest.AssetData> assetDataList, int urlIndex, boolean isEmulator) {
        this._microClient = microClient;
        this._saveDir = saveDir;
        this._serverPathTrends = serverPathTrends;
        this._serverPath = serverPath;

        this._assetDataList = assetDataList;
        _total = assetDataList.size();

        this.urlIndex = urlIndex;
        // Because both counters start at the offset, assets before it count as done. Example: with
        // offset 3 of 10, the first completion reports 4#10.
        downloadNum = urlIndex;
        if (isEmulator) {
            downloaderNum = 1;
        } else {
            downloaderNum = 5;
        }
        downloaderArr = new Downloader[downloaderNum];

    }

    long startTime;

    @Override
    public void run() {
        outDownLoad = false;
        startTime = System.currentTimeMillis();
        for (int i = 0; i < downloaderNum; i++) {
            // Slots are created here on the download thread, so StopByUrl skips null entries when
            // called before this point.
            downloaderArr[i] = new Downloader(i);
        }

        Log.i("ANDRIOD MicroDOWNLOAD", "assetDataList.len=" + _assetDataList.size());
        Log.i("ANDRIOD MicroDOWNLOAD", "initDownloadUrls totalTime=" + (System.currentTimeMillis() - startTime)
                + "ThreadName:" + Thread.currentThread().getName());

        startTime = System.currentTimeMillis();
        // Stops when every asset is counted or a slot reports failState 2. While paused, the loop
        // keeps polling without handing out work.
        while (!outDownLoad && downloadNum < _total) {
            if (_microClient.userPause) continue;
            for (Downloader downloader : downloaderArr) {
                if (downloader.isBusy) continue;
                Utils.Loge("ANDRIOD MicroDOWNLOAD", "isBussiness");
                downLoadNext(downloader);
            }
        }

        Log.i("ANDRIOD MicroDOWNLOAD", "downloadAll success totalTime=" + (System.currentTimeMillis() - startTime));

        Log.i("ANDRIOD MicroDOWNLOAD", "faultNum=" + faultNum);
        Log.i("ANDRIOD MicroDOWNLOAD", "downloadNum=" + downloadNum);
    }

    private void downLoadNext(final Downloader downloader) {
        // A non-null assetData means the slot finished its previous asset, and that result is
        // settled before the slot gets new work.
        if (downloader.assetData != null) {
            // On failState 1, the same asset is fetched again with the retry flag and its original
            // index, and faultNum grows on each retry. The slot gets no new asset meanwhile.
            if (downloader.failState == 1) {
                faultNum++;
                Utils.Loge("ANDRIOD MicroDOWNLOAD", "DownLoadEnd 1：" + downloader.assetData.name);
                downloader.downloadFile(downloader.assetData, _saveDir, downloader.assetData.cdnType == 1 ? _serverPathTrends : _serverPath, downloader.assetData.name, true, downloader.UrlIndex);
                return;
            } else if (downloader.failState == 2) {
                // failState 2 ends the run loop and leaves the remaining assets unstarted.
                outDownLoad = true;
                Utils.Loge("ANDRIOD MicroDOWNLOAD", "DownLoadEnd 2" );
                return;
            }
            // Any other state counts as success. Clearing assetData keeps the asset from being
            // counted twice.
            downloadNum++;
            WriteDownloadInfo();
            downloader.assetData = null;
        }

        // Once the list is used up, idle slots get nothing and the loop waits for downloadNum to
        // reach _total.
        if (urlIndex < _total) {
            Manifest.AssetData manifestData = _assetDataList.get(urlIndex++);
            File file = new File(_saveDir, manifestData.name);
            if (file.exists() && file.length() == manifestData.size) {
                // already on disk with the expected size, treat as downloaded
                downloader.assetData = manifestData;
                Utils.Loge("ANDRIOD MicroDOWNLOAD", "DownLoadEnd 2：" + downloader.assetData.name);
                // The asset stays on the slot, so the next time this slot is idle it goes through
                // the settle step above.
                downloader.downloadDone(0);
                return;
            } else {
                // urlIndex has already advanced, so urlIndex - 1 is this asset's index. cdnType 1
                // selects the trends server path.
                downloader.downloadFile(manifestData, _saveDir, manifestData.cdnType == 1 ? _serverPathTrends : _serverPath, manifestData.name, false, urlIndex - 1);
            }
        }
    }

    private void WriteDownloadInfo() {
        Log.i("ANDRIOD MicroDownload", "downloadNum=" + downloadNum + " " + _total + " " + urlIndex);
        // Progress is sent as downloadNum#_total, for example 7#20.
        JavaCSharpBridge.SendMsgToUnity("MicroClientWriteDownloadInfo", downloadNum + "#" + _total);
    }

    public void StopByUrl(String urlName) {
        for (Downloader downloader : downloaderArr) {
            if (downloader == null)
                continue;
            // Every busy slot whose current asset has exactly this name is ended, not just the
            // first one.
            if (downloader.isBusy && downloader.assetData.name.equals(urlName)) {
                Log.i("ANDRIOD MicroStopByUrl", "urlName="+urlName);
                downloader.downloadDone(0);
                downloader.cancel();
            }
        }
    }

}
