/*
 * Holds a download manifest. Text lines of six space-separated fields are parsed into AssetData
 * entries keyed by name. ParseWithString and ParseWithFile only record the input; Init reads and
 * parses it lazily, once, and GetDiff and GetAssetList both call it first. GetDiff compares two
 * manifests and lists what the other manifest has that this one lacks or holds with a different
 * md5.
 */
package com.fenvivan.Xproject2D.DownLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Manifest {

	public static final int ElementCount = 6;
    public static String FileName = "game.manifest";
	private boolean isInited = false;
    HashMap<String, AssetData> assetsDic = new HashMap<String, AssetData>();
    private String content;
    private String filePath;

    public void ParseWithString(String content)
    {
        this.content = content;
    }

    /**
     * Only records the path when the file exists, because the file is read later by Init. A false
     * return leaves any earlier source unchanged.
     */
    public boolean ParseWithFile(String path)
    {
        File file = new File(path);
        if (!file.exists())
            return false;
        filePath = path;
        return true;
    }

    private void Init() throws IOException {
        // Runs once per instance. Because isInited is set before reading, a later ParseWithString
        // or ParseWithFile call has no effect, and a failed read is not retried.
        if (isInited)
            return;
        isInited = true;
        // A recorded file path takes precedence over string content.
        if (filePath != null)
        {
			FileInputStream inputStream = new FileInputStream(filePath);
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(reader);
            List<String> lines = new ArrayList<String>();
            String line = "";
            while((line = bufReader.readLine()) != null)
            {
                lines.add(line);
            }
            bufReader.close();
            Parse(lines);
        }
        else if (content != null)
        {
            // Content is split on CRLF line breaks only.
            Parse(content.split("\r\n"));
        }
        else
        {
            assetsDic.clear();
        }
    }

    private void Parse(List<String> lines)
    {
        assetsDic.clear();
        for (int i=0; i<lines.size(); ++i)
        {
            String[] data = lines.get(i).split(" ");
            // Lines without exactly ElementCount fields are skipped silently, such as a blank
            // line, which splits into one empty field.
            if (data.length == ElementCount)
            {
                ParseAssetData(data);
            }
        }
    }

    private void Parse(String[] lines)
    {
        assetsDic.clear();
        for (int i=0; i<lines.length; ++i)
        {
            String[] data = lines[i].split(" ");
            if (data.length == ElementCount)
            {
                ParseAssetData(data);
            }
        }
    }

    private void ParseAssetData(String[] data)
    {
        // Field order is name, md5, size, priority, cdnType, dirType. A non-numeric value in a
        // number field throws NumberFormatException out of Init.
        AssetData asset = new AssetData();
        asset.name = data[0];
        asset.md5 = data[1];
        asset.size = Long.parseLong(data[2]);
        asset.priority = Integer.parseInt(data[3]);
        asset.cdnType = Integer.parseInt(data[4]);
        asset.dirType = Integer.parseInt(data[5]);

		// Entries are keyed by name, so a later line with the same name replaces the earlier
		// entry.
		assetsDic.put(asset.name, asset);
    }

    public List<AssetData> GetDiff(Manifest other) throws IOException {
        this.Init();
        other.Init();

		List<AssetData> diffAssets = new ArrayList<AssetData>();
        // An empty local manifest means every entry in other is needed.
        if (assetsDic.size() == 0)
        {
            for (AssetData asset : other.assetsDic.values()) {
                diffAssets.add(asset);
            }
            return diffAssets;
        }

		// Example: this holds a with md5 X, and other holds a with X and b with Y, so only b is
		// returned. Entries present only in this are never reported, and the order follows HashMap
		// iteration.
		for (AssetData asset : other.assetsDic.values())
        {
            if (assetsDic.containsKey(asset.name) && asset.md5.equals(assetsDic.get(asset.name).md5))
                continue;
            diffAssets.add(asset);
        }
        return diffAssets;
    }

    public Collection<AssetData> GetAssetList()
    {
        try {
            Init();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned collection is a live view of the map.
        return assetsDic.values();
    }

    public static class AssetData
    {
		public String name;
        public String md5;
        public long size;
        public int priority;
        public int cdnType;
        public int dirType;
    }
}
