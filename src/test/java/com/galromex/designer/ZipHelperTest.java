/*
 * Checks ZipHelper.unzip against archives built in memory, under Robolectric, writing into a JUnit
 * temporary folder that is cleared after each test. The cases are an entry that escapes the
 * target, a file entry whose folder has no entry of its own, and an archive cut short.
 */
package com.galromex.designer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galromex.designer.helper.ZipHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Takes names and texts in pairs, so an odd count throws on the missing text. Closing the
     * stream in try-with-resources writes the central directory, and that must happen before the
     * bytes are read.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void unzipRejectsEntriesLeavingTheTarget() throws Exception {
        File target = folder.newFolder("target");
        // The middle name resolves to a sibling folder, targetx, whose path starts with the text
        // of target, so only a check on whole path segments turns it away. The test expects
        // extraction to stop there, leaving b.txt unwritten.
        ZipHelper.unzip(new ByteArrayInputStream(zip("a.txt", "in", "../targetx/evil.txt", "out", "b.txt", "late")),
                target.getAbsolutePath());
        assertTrue(new File(target, "a.txt").exists());
        assertFalse(new File(folder.getRoot(), "targetx/evil.txt").exists());
        assertFalse(new File(target, "b.txt").exists());
    }

    @Test
    public void unzipMakesTheFolderOfAFileEntryThatHasNoFolderEntry() throws Exception {
        File target = folder.newFolder("target");
        ZipHelper.unzip(new ByteArrayInputStream(zip("sub/a.txt", "in", "b.txt", "late")), target.getAbsolutePath());
        assertTrue(new File(target, "sub/a.txt").exists());
        assertTrue(new File(target, "b.txt").exists());
    }

    @Test
    public void unzipReportsACutOffArchive() throws Exception {
        byte[] whole = zip("a.txt", "a text that the cut leaves out");
        // Forty bytes hold the 30-byte local header and the 5-byte name but only part of the
        // compressed text, and unzip must return false.
        assertFalse(ZipHelper.unzip(new ByteArrayInputStream(Arrays.copyOf(whole, 40)), folder.newFolder("target").getAbsolutePath()));
    }
}
