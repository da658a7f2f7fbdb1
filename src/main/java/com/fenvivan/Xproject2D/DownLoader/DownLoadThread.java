/*
 * Runs a background loop that downloads a list of manifest assets through a pool of 30 Downloader
 * slots, whose requests OkHttp completes asynchronously on its own threads. On each pass, every
 * idle slot goes to downLoadNext. That method first settles the slot's previous asset by retrying
 * it, aborting the run or crediting it, then hands the slot the next unassigned list index.
 * numList keeps the indices still in flight in ascending order. UpdateDiffFileNow rewrites the
 * diff file from the smallest of those indices onward, so a later run can resume. Progress and the
 * final result go to Unity through JavaCSharpBridge.
 */
package com.fenvivan.Xproject2D.DownLoader;

import android.util.Log;

import com.fenvivan.Xproject2D.JavaCSharpBridge;
import com.fenvivan.Xproject2D.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class DownLoadThread extends Thread {
	
	/**
	 * Save directory for assets and also the prefix of the diff file path (_saveDir + _diffFile),
	 * so it has to end with a separator.
	 */
	String _saveDir;
	/**
	 * Base URL for assets whose cdnType is 1; every other asset uses _serverPath.
	 */
	String _serverPathTrends;
	String _serverPath;
	String _diffFile;
	List<Manifest.AssetData> _assetDataList;
	/**
	 * Next list index not yet handed to any slot; the diff file also starts here when nothing is
	 * in flight.
	 */
	int urlIndex=0;
	
	long startTime;
    private OkHttpClient okHttpClient = new OkHttpClient();
    long saveTime;
    
    /**
     * downloaderArr is sized from this value when the field is initialised, so the pool size and
     * the array length change together.
     */
    int downloaderNum=30;
    Downloader [] downloaderArr=new Downloader[downloaderNum];
    
    /**
     * Counts assets whose saved size was verified; the loop ends when it reaches the list size.
     */
    int downloadNum=0;
    long downloadSize=0;
    long _totalBytes=0;
    /**
     * Counts every failed or short download, whether or not it was retried; it is only logged.
     */
    int faultNum=0;
    /**
     * Indices currently assigned to slots. Entries are added in increasing order and removed on
     * success, so element 0 is the smallest unfinished index.
     */
    List<Integer>  numList=new ArrayList<Integer>();
    
    /**
     * Set when a slot fails fatally; it stops the loop and suppresses the success message.
     */
    boolean outDownLoad=false;

    
    public DownLoadThread(String saveDir,String serverPathTrends,String serverPath,String diffFile,List<Manifest.AssetData> assetDataList,long totalBytes)
    {
    	_saveDir=saveDir;
    	_serverPathTrends=serverPathTrends;
    	_serverPath=serverPath;
    	_diffFile=diffFile;
    	_assetDataList=assetDataList;
    	_totalBytes=totalBytes;
    }
    
    
	@Override
	public void run() {
		outDownLoad=false;
		
		startTime=System.currentTimeMillis();
		// Each run builds fresh slots, so no slot carries a retry count or an asset over from an
		// earlier run.
		for(int i=0;i<downloaderNum;i++)
		{
			downloaderArr[i]=new Downloader(i);			
		}		

		Log.i("ANDRIOD DOWNLOAD", "assetDataList.len=" + _assetDataList.size());

		long useTime=System.currentTimeMillis()-startTime;
		Log.i("ANDRIOD DOWNLOAD", "initDownloadUrls totalTime=" + useTime+"ThreadName:"+Thread.currentThread().getName());
		
		startTime=System.currentTimeMillis();
		long lastTime=System.currentTimeMillis();
        // The loop polls without sleeping. With an empty list it is skipped entirely: an empty
        // diff file is written and success "0" is sent.
        while(!outDownLoad && downloadNum<_assetDataList.size())
        {        	
        	String loadStr="";
        	for(Downloader downloader: downloaderArr)
        	{
        		// A slot is idle before its first use and again once its callback has called
        		// downloadDone, so an idle slot may still hold an asset that needs settling.
        		if(!downloader.isBusy) {
        			downLoadNext(downloader);
        		}
        		else if(downloader.assetData!=null){
        			loadStr+=downloader.assetData.name+"\n";
        		}
        	}
        	// Lists the in-flight asset names at most about once per second.
        	if(loadStr.length()>0 && System.currentTimeMillis()-lastTime>1000)
        	{
        		lastTime=System.currentTimeMillis();
        		Log.i("ANDRIOD DOWNLOAD", "loadStr="+loadStr);
        	}
        } 
        
        // After a full success numList is empty and urlIndex equals the list size, so the diff
        // file ends up empty. After an abort it keeps everything from the smallest in-flight index
        // onward.
        UpdateDiffFile(true);
        
        long totalTime=System.currentTimeMillis()-startTime;
    	Log.i("ANDRIOD DOWNLOAD", "downloadAll success totalTime="+totalTime);
    	Log.i("ANDRIOD DOWNLOAD", "downloadSize="+downloadSize);
    	Log.i("ANDRIOD DOWNLOAD", "faultNum="+faultNum);
    	Log.i("ANDRIOD DOWNLOAD", "downloadNum="+downloadNum);
    	
    	// Failure codes were already sent from downLoadNext, so only the success code is sent
    	// here.
    	if(!outDownLoad)
    	{
	    	//下载资源完毕
	    	JavaCSharpBridge.SendMsgToUnityUpdatePanel("IncrementalDownloaderDownLoadSubVersionEnd","0");
    	}
	}
	
	/**
	 * Non-null assetData means the slot just finished that asset and has not yet been credited.
	 */
	private void downLoadNext(Downloader downloader) {
		if(downloader.assetData!=null) {
			// State 1 is a network, HTTP or write error. The same asset is re-requested with
			// isReload true, which increments reloadTimes.
			if(downloader.failState==1) {
				faultNum++;
				// reloadTimes is 0 on the first attempt and rises by one per retry, so the run
				// aborts when the attempt made with reloadTimes 6 fails: seven attempts in all.
				if(downloader.reloadTimes > 5) {
					outDownLoad=true;
	    			CancelDownLoad();
	    			Utils.Loge("ANDRIOD DOWNLOAD", "IncrementalDownloaderDownLoadSubVersionEnd 1");
	    			JavaCSharpBridge.SendMsgToUnityUpdatePanel("IncrementalDownloaderDownLoadSubVersionEnd","1");
	    			return ;
				}
				
				downloader.downloadFile(downloader.assetData,_saveDir,downloader.assetData.cdnType==1?_serverPathTrends:_serverPath,downloader.assetData.name,true,downloader.UrlIndex);
				return ;
			}
			else if(downloader.failState==2) {
				outDownLoad=true;
    			CancelDownLoad();
    			Utils.Loge("ANDRIOD DOWNLOAD", "IncrementalDownloaderDownLoadSubVersionEnd 2");
    			JavaCSharpBridge.SendMsgToUnityUpdatePanel("IncrementalDownloaderDownLoadSubVersionEnd","2");
				return ;
			}
			
			// A reported success is still checked against the manifest size; a length mismatch is
			// retried under the same attempt limit as state 1.
			if(!downloader.checkFull()) {
				faultNum++;
				if(downloader.reloadTimes > 5) {
					outDownLoad=true;
    				CancelDownLoad();
    				Utils.Loge("ANDRIOD DOWNLOAD", "IncrementalDownloaderDownLoadSubVersionEnd 1");
	    			JavaCSharpBridge.SendMsgToUnityUpdatePanel("IncrementalDownloaderDownLoadSubVersionEnd","1");
	    			return ;
				}
				downloader.downloadFile(downloader.assetData,_saveDir,downloader.assetData.cdnType==1?_serverPathTrends:_serverPath,downloader.assetData.name,true,downloader.UrlIndex);
				return ;
			}
			else {					
				// Integer.valueOf makes this remove by value; remove(int) would instead drop the
				// element at that position.
				numList.remove(Integer.valueOf(downloader.UrlIndex));
				downloadNum++;
				downloadSize+=downloader.assetData.size;
				UpdateDiffFile(false);
				// Sends bytes done and total bytes joined by '#', e.g. "1048576#5242880".
				JavaCSharpBridge.SendMsgToUnityUpdatePanel("IncrementalDownloaderProgress",String.valueOf(downloadSize)+"#"+String.valueOf(_totalBytes));
				// Clearing the asset marks it as credited, so the next visit to this idle slot
				// skips straight to assigning new work.
				downloader.assetData=null;
			}						
		}
		
		// Once every index has been assigned, the slot simply stays idle.
		if(urlIndex < _assetDataList.size()) {
			Manifest.AssetData assetData=_assetDataList.get(urlIndex);
			downloader.downloadFile(assetData,_saveDir,assetData.cdnType==1?_serverPathTrends:_serverPath,assetData.name,false,urlIndex);			
			// Post-increment records the index just passed to downloadFile, then advances to the
			// next one.
			numList.add(urlIndex++);
			Utils.Loge("ANDRIOD DOWNLOAD", "numList.get(0):"+String.valueOf(numList.get(0)));
			return ;
		}
	}
	
	private void CancelDownLoad() {
		for(Downloader downloader: downloaderArr)
		{
			downloader.cancel();
		}
	}
	
	/**
	 * true writes at once. false writes only if more than 3 s have passed since the last write;
	 * saveTime starts at 0, so the first call always writes.
	 */
	private void UpdateDiffFile(boolean isSaveNow) {
		if(isSaveNow)
		{
			UpdateDiffFileNow();
		}
		else if(System.currentTimeMillis()-saveTime>3*1000)
		{
			Utils.Loge("ANDRIOD DOWNLOAD", "saveTime:"+saveTime);
			saveTime=System.currentTimeMillis();
			UpdateDiffFileNow();
		}
	}
	
	private void UpdateDiffFileNow() {
		try {
			// Example: in flight [3,7], urlIndex 9, 12 assets → entries 3..11 are written,
			// including finished ones such as 4–6 and 8, which a resume fetches again.
			int curSmallIndex=urlIndex;
			if(numList.size()>0)
			{
				curSmallIndex=numList.get(0);
			}
			Utils.Loge("ANDRIOD DOWNLOAD", "UpdateDiffFileNow curSmallIndex:"+curSmallIndex);
			File diffFile = new File(_saveDir + _diffFile);
			if (!diffFile.exists()) {
				diffFile.createNewFile();
			}
			// FileWriter without append truncates, so each save replaces the whole file.
			FileWriter fileWriter = new FileWriter(diffFile);
            BufferedWriter bw = new BufferedWriter(fileWriter);

            StringBuilder sb = new StringBuilder();
            for (int i=curSmallIndex;i<_assetDataList.size();i++) {
                Manifest.AssetData assetData=_assetDataList.get(i);
                // Each line holds four space-separated fields: name, md5, size and cdnType.
                // IncrementalDownloader.LoadDiffFromLocal parses them in exactly this order.
                sb.append(assetData.name);
                sb.append(" ");
                sb.append(assetData.md5);
                sb.append(" ");
                sb.append(assetData.size);
                sb.append(" ");
                sb.append(assetData.cdnType);
                sb.append("\r\n");
            }

            bw.write(sb.toString());
            bw.flush();
            
            bw.close();
            fileWriter.close();
            
		} catch (IOException e) {
			// A failed save is only printed; the download carries on.
			e.printStackTrace();
		}
		
	}
}
