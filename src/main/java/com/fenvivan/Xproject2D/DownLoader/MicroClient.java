/*
 * Entry point for a background asset download. Start parses manifest text, and PickFiles keeps the
 * entries with nonzero priority whose names resolve inside the writable root, sorted by ascending
 * priority. That list goes to a MicroClientDownLoadThread, which saves files under the root. The
 * thread's loop reads userPause, so Pause takes effect without stopping the thread. StopByUrl
 * forwards to the thread and needs Start to have run first.
 */
package com.fenvivan.Xproject2D.DownLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MicroClient {
    private String _serverPath;
    private String _serverPathTrends;
    private String _writablePath;
    private boolean _isEmulator;
    private boolean _isAAB;
    private MicroClientDownLoadThread microClientDownLoadThread;
    private List<Manifest.AssetData> assetDataList;

    public volatile boolean userPause;

	public MicroClient(String pathRoot, boolean isEmulator) {
		// A trailing slash is added because manifest names are resolved relative to this root.
		this._writablePath = pathRoot + "/";
		this._isEmulator = isEmulator;
	}

    public void Start(String manifestContent, String serverPathTrends, String serverpath, int urlIndexPos, boolean isAAB) {
        this._serverPathTrends = serverPathTrends;
        this._serverPath = serverpath;
        this._isAAB = isAAB;

        Manifest manifest = new Manifest();
        manifest.ParseWithString(manifestContent);
        PickFiles(manifest);

        // urlIndexPos lets the thread start from an offset in the sorted list.
        microClientDownLoadThread = new MicroClientDownLoadThread(this, _writablePath, _serverPathTrends, _serverPath, assetDataList, urlIndexPos, _isEmulator);

        microClientDownLoadThread.start();

    }

    private void PickFiles(Manifest manifest) {
        assetDataList = new ArrayList<Manifest.AssetData>();
        for (Manifest.AssetData asset : manifest.GetAssetList()) {
            // Priority 0 entries are never downloaded here.
            if (asset.priority == 0)
                continue;
            // Rejects names such as ../x that resolve outside the root.
            if (!isInsideWritablePath(asset.name))
                continue;
            assetDataList.add(asset);
        }
        Collections.sort(assetDataList, new Comparator<Manifest.AssetData>() {
            @Override
            public int compare(Manifest.AssetData o1, Manifest.AssetData o2) {
                return o1.priority - o2.priority;
            }
        });

    }

    private boolean isInsideWritablePath(String name) {
        try {
            String base = new File(_writablePath).getCanonicalPath();
            String target = new File(_writablePath, name).getCanonicalPath();
            // The separator is appended so a sibling like /data/rootX does not match base
            // /data/root. A target equal to the base itself is also rejected, and an IOException
            // counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void Pause(Boolean isPause) {
        userPause = isPause;
    }

    public void StopByUrl(String url) {
        microClientDownLoadThread.StopByUrl(url);
    }

}
