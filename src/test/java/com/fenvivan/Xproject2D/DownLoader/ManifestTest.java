/*
 * Tests Manifest parsing and diffing. Each asset line holds name, md5, size, priority, cdnType and
 * dirType. The entries helper joins these per asset and sorts them, so the order of the map does
 * not matter.
 */
package com.fenvivan.Xproject2D.DownLoader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ManifestTest {
    private static Manifest of(String content) {
        Manifest manifest = new Manifest();
        manifest.ParseWithString(content);
        return manifest;
    }

    private static List<String> entries(Iterable<Manifest.AssetData> assets) {
        List<String> out = new ArrayList<String>();
        for (Manifest.AssetData a : assets) {
            out.add(a.name + " " + a.md5 + " " + a.size + " " + a.priority + " " + a.cdnType + " " + a.dirType);
        }
        out.sort(null);
        return out;
    }

    @Test
    public void keepsSixFieldLinesAndTheLaterOfTwoNames() throws Exception {
        // Only six-field lines are kept; the two-field and seven-field lines are dropped, and the
        // later a.png line replaces the earlier one.
        Manifest manifest = of("a.png m1 10 1 0 0\r\nshort line\r\nb.png m2 20 1 0 0 extra\r\na.png m3 30 2 1 1");
        assertEquals(List.of("a.png m3 30 2 1 1"), entries(manifest.GetAssetList()));

        // Text split only by \n yields no assets from ParseWithString, while ParseWithFile reads
        // \n-ended lines.
        assertEquals(List.of(), entries(of("x m 1 1 0 0\ny m 1 1 0 0").GetAssetList()));

        File file = File.createTempFile("game", ".manifest");
        Files.write(file.toPath(), "x m 1 1 0 0\ny m 2 1 0 0\n".getBytes());
        Manifest fromFile = new Manifest();
        fromFile.ParseWithFile(file.getPath());
        assertEquals(List.of("x m 1 1 0 0", "y m 2 1 0 0"), entries(fromFile.GetAssetList()));
        file.delete();
    }

    @Test
    public void diffGivesWhatIsNewOrChangedInTheOther() throws Exception {
        String server = "a m1 1 1 0 0\r\nb m9 2 1 0 0\r\nc m5 3 1 0 0";
        // b has a new md5 and c is missing locally, so both are in the diff. a is equal, and d
        // exists only locally.
        assertEquals(List.of("b m9 2 1 0 0", "c m5 3 1 0 0"), entries(of("a m1 1 1 0 0\r\nb m2 2 1 0 0\r\nd m4 4 1 0 0").GetDiff(of(server))));
        // An empty manifest has nothing in common with the server, so all three server assets are
        // in the diff.
        assertEquals(3, new Manifest().GetDiff(of(server)).size());
    }
}
