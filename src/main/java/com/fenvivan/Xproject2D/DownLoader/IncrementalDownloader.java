/*
 * Builds the list of assets to fetch and starts a DownLoadThread for it. PrepareForDownload diffs
 * the server manifest text against the local game.manifest.temp. LoadDiffFromLocal instead resumes
 * from the diff.txt that a previous DownLoadThread wrote. Both paths sum asset sizes as the
 * progress total and start one background thread. InitServerPath has to be called before either
 * one, because the thread copies both server paths when it is constructed.
 */
package com.fenvivan.Xproject2D.DownLoader;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class IncrementalDownloader {
	
	String _serverPathTrends;
	String _serverPath;
	private String FileName="game.manifest";
	/**
	 * Suffix appended to FileName, giving the local manifest file "game.manifest.temp".
	 */
	private String Temp=".temp";
	private String _writablePath;
	/**
	 * Relative name shared with DownLoadThread, which rewrites this file in the same directory.
	 */
	String DiffFile="diff.txt";
	
	
	public IncrementalDownloader(String storagePath)
	{
		// File names are appended directly to this path, so the trailing "/" supplies the
		// separator, e.g. "/sdcard/x" + "/" + "diff.txt".
		_writablePath=storagePath+"/";		
	}
	
	public void InitServerPath(String serverPathTrends,String serverPath)
	{
		_serverPathTrends=serverPathTrends;
		_serverPath=serverPath;
	}
	
	public void PrepareForDownload(String manifestContent) {
		Manifest serverManifest = new Manifest();
        serverManifest.ParseWithString(manifestContent);
        
        Manifest localManifest = new Manifest();
        localManifest.ParseWithFile(_writablePath + FileName + Temp);
        
        List<Manifest.AssetData> DiffFileList=null;
        
        try {
			// GetDiff is called on the local manifest with the server one as argument; its result
			// is the set of assets to download.
			DiffFileList=localManifest.GetDiff(serverManifest);
		} catch (IOException e) {
				e.printStackTrace();
		}
        
        List<Manifest.AssetData> assetDataList=new ArrayList<Manifest.AssetData>();
        long totalBytes=0;
        // Copies into a fresh list and sums sizes; the sum is the total shown in every progress
        // message.
        for(int i=0;i<DiffFileList.size();i++)
        {
        	Manifest.AssetData assetData=DiffFileList.get(i);
        	assetDataList.add(assetData);
            totalBytes+= assetData.size;
        }
        
        BeginDownLoad(assetDataList,totalBytes);       
	}
	
	/**
	 * Each line holds "name md5 size cdnType", in the format UpdateDiffFileNow writes.
	 */
	public void LoadDiffFromLocal()
	{
		String filePath=_writablePath+DiffFile;
		Log.i("ANDRIOD DOWNLOAD", "filePath:" + filePath);
		try {  
            FileInputStream fis = new FileInputStream(filePath);  
            InputStreamReader isr = new InputStreamReader(fis);  
            BufferedReader br = new BufferedReader(isr);  
            
            String line=null; 
            Log.i("ANDRIOD DOWNLOAD", "strTmp1:" + line);
            try
            {
            	line=br.readLine();
            }
            catch(IOException e)
            {
            	e.printStackTrace();
            }
            
            List<Manifest.AssetData> assetDataList=new ArrayList<Manifest.AssetData>();
            long totalBytes=0;
            // Reading stops at end of file or at the first empty line. An empty file yields an
            // empty list, whose thread reports success at once.
            while (line!=null && line.length()>0) { 
            	String [] dataArr=line.split(" "); 
            	Log.i("ANDRIOD DOWNLOAD", "strTmp:" + line);
            	Manifest.AssetData assetData=new Manifest.AssetData();
            	assetData.name=dataArr[0];
            	assetData.md5=dataArr[1];
            	assetData.size=Long.parseLong(dataArr[2]);
            	assetData.cdnType=Integer.parseInt(dataArr[3]);
            	assetDataList.add(assetData);
            	totalBytes+= assetData.size;
            	
            	try
                {
                	line=br.readLine();
                }
                catch(IOException e)
                {
                	e.printStackTrace();
                }
            }
            
            // The thread gets its own list, so closing the reader afterwards does not affect it.
            BeginDownLoad(assetDataList,totalBytes);
            
            try {
            	br.close();
            }
  	      	catch(IOException e)
  	      	{
  	      		e.printStackTrace();
  	      	}  
            
        } catch (FileNotFoundException e) {     
            // With no diff file, no thread starts and nothing is sent to Unity.
            e.printStackTrace();  
        }
	}
	
	private void BeginDownLoad(List<Manifest.AssetData> assetDataList,long totalBytes)
	{
		DownLoadThread dlt=new DownLoadThread(_writablePath,_serverPathTrends,_serverPath,DiffFile,assetDataList,totalBytes);
        dlt.start();
	}
}
