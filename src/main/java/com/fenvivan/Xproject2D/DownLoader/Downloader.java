/*
 * One download slot. downloadFile records an asset and starts an asynchronous OkHttp GET of
 * serverPath+url. Its callback writes the body to savePath/url and reports the outcome through
 * downloadDone. The owning thread polls isBusy, failState, assetData, UrlIndex and reloadTimes
 * from its own thread, and calls checkFull to compare the saved length with the manifest size.
 * cancel aborts the current call and marks the slot idle with no error.
 */
package com.fenvivan.Xproject2D.DownLoader;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {	
	public Manifest.AssetData assetData;
	/**
	 * Each slot has its own client with 5-second connect and read timeouts; a timeout is reported
	 * through onFailure.
	 */
	private OkHttpClient okHttpClient = new OkHttpClient.Builder()
			.connectTimeout(5, TimeUnit.SECONDS)
			.readTimeout(5, TimeUnit.SECONDS)
			.build();
    private Call call;
    private String _savePath;
    private String _url;
    public boolean isBusy=false;
    /**
     * List index of the current asset, read back by the owner to drop it from its in-flight list.
     */
    public int UrlIndex; 
    private int downloaderIndex;
    /**
     * Retries of the current asset, reset to 0 whenever a new asset is started.
     */
    public int reloadTimes=0;
    //0正常 1可重新下载 2磁盘空间不足
    public int failState=0;
    
    public Downloader(int downloaderIndex)
    {
    	this.downloaderIndex=downloaderIndex;
    }
	
    /**
     * isReload true counts as a retry of the same asset; false starts a new asset.
     */
    public void downloadFile(final Manifest.AssetData assetData,final String savePath,final String serverPath,final String url,boolean isReload,int urlIndex)
    {
    	// All state is set before the free-space check, because that path finishes synchronously
    	// through downloadDone, which reads assetData.
    	UrlIndex=urlIndex;
    	isBusy=true;
    	
    	if(isReload)
    	{
    		reloadTimes++;
    	}
    	else
    	{
    		reloadTimes=0;
    	}
    	this.assetData=assetData;
    	_savePath=savePath;
    	_url=url;
    	
    	File file=new File(savePath);    	
    	// Free space is measured on the volume holding the save directory. An asset larger than
    	// that ends at once with state 2 and no request is sent.
    	if(this.assetData.size>file.getParentFile().getFreeSpace())
    	{
    		Log.i("ANDRIOD DOWNLOAD", "getFreeSpace："+file.getParentFile().getFreeSpace()+" assetData.size:"+assetData.size);         
    		downloadDone(2);
    		return ;
    	}
    	
        Log.i("ANDRIOD DOWNLOAD", "download urlPath:"+serverPath+" url:"+url+" downloaderIndex:"+downloaderIndex);
        // The URL is plain concatenation, so the separator between base and name must come from
        // one of the two strings.
        Request request=new Request.Builder().url(serverPath+url).build();
        call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {   
            	// cancel() has already settled this slot, which may have moved on to another asset.
            	if(call.isCanceled()) return ;
            	e.printStackTrace();
            	if(Downloader.this.assetData!=null)
            	{
            		Log.i("ANDRIOD DOWNLOAD", "download failed1" + Downloader.this.assetData.name+" "+e.toString());
            	}
                downloadDone(1);
            }
            @Override
            public void onResponse(Call call,Response response)
            throws IOException
            {
            	Log.i("ANDRIOD DOWNLOAD", "download onResponse:" + Downloader.this.assetData.name);
            	// The slot was cancelled while the request was in flight, so the response is
            	// dropped without changing slot state.
            	if(!Downloader.this.isBusy) {
            		response.close();
            		return ;
            	}
            	
            	Log.i("ANDRIOD DOWNLOAD", "beginWriteFile:" + Downloader.this.assetData.name);
            	
                FileOutputStream fos=null;
                try
                {
                	if(!response.isSuccessful()) {
                		// A non-2xx status takes the same catch path as an IO error, ending in
                		// retryable state 1.
                		throw new IOException("HTTP " + response.code());
                	}
                	response.body().contentLength();
                	File file = new File(savePath, url);
                	// Names that resolve outside savePath, e.g. "../x", are rejected and also end
                	// as state 1.
                	if(!isInsideDir(new File(savePath), file)) {
                		throw new IOException("invalid asset path: " + url);
                	}
                	if(!file.getParentFile().exists()) {
                		if(!file.getParentFile().mkdirs())
                		{
                			Log.i("ANDRIOD DOWNLOAD", "file.getParentFile().mkdirs() failed2"+url);
                		}
	                }
                	file.delete();
                    //file的创建是以 url来寻找
                    fos=new FileOutputStream(file);
                    // The whole body is read into memory and written in one call, so memory use
                    // grows with the asset size.
                    fos.write(response.body().bytes());
                    fos.flush();
                    // State 0 only means the write completed; the length check happens later in
                    // checkFull.
                    downloadDone(0);
                }
                catch(Exception e)
                {
                	if(Downloader.this.assetData!=null)
                	{
                		Log.i("ANDRIOD DOWNLOAD", url+"download failed1" + Downloader.this.assetData.name+" "+e.toString()+"::"+e.getMessage());
                	}
                    downloadDone(1);        
                }
                finally
                {  
                	// The response is closed on every path, including after an error.
                	response.close();
                	if(fos!=null)
                	{
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
                } 
            }
        });
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links. The added trailing separator stops a
     * sibling such as "/data/ab/x" from matching the directory "/data/a".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
    	String dirPath = dir.getCanonicalPath();
    	if (!dirPath.endsWith(File.separator)) {
    		dirPath += File.separator;
    	}
    	return file.getCanonicalPath().startsWith(dirPath);
    }
    
    /**
     * Runs on the callback thread, or synchronously from downloadFile. Clearing isBusy is what
     * makes the owner loop inspect failState.
     */
    public void downloadDone(int state)
    {
    	Log.i("ANDRIOD DOWNLOAD", "downloadDown:" + assetData.name+" "+state);
    	isBusy=false;
    	failState=state;
    }
    
    /**
     * A missing file has length 0, so this returns true only when the manifest size is exactly 0.
     */
    public boolean checkFull()
    {    	
    	File subFile=new File(_savePath, _url) ;
    	if(assetData!=null && subFile.length()==assetData.size)
        {
            return true;
        }
        else
        {
        	if(assetData!=null)
        	{
        		Log.i("ANDRIOD DOWNLOAD", "checkFullErr:"+assetData.name +" "+subFile.length()+"/"+assetData.size);
        	}
            return false;
        }
    }
    
    /**
     * Resetting failState to 0 makes the slot look idle with no error. The cancelled call's
     * onFailure returns early, so it cannot overwrite this state.
     */
    public void cancel() {
    	isBusy=false;
    	failState=0;
    	if(call != null) {
    		call.cancel();
    	}
    }
}
