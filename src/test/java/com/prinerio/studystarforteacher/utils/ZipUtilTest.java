/*
 * Builds each archive in a JUnit temporary folder, unpacks it with the app's code and reads the
 * result back. The paper zip is written with java.util.zip and unpacked by
 * ZipHelper.DecompressionFile. The explanation zip is encrypted by zip4j with ZipUtil.ZIP_PASSWORD
 * and unpacked by ZipUtil.unZipFileWithPassword. ZipHelper.getString reads each extracted JSON
 * file back as text for the comparison.
 */
package com.prinerio.studystarforteacher.utils;

import static org.junit.Assert.assertEquals;

import com.prinerio.studystarforteacher.tool.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trips of the two packages the app unpacks: a paper (plain zip with a folder) and a
 * micro-lesson explanation (password zip).
 */
public class ZipUtilTest {

	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so one test's files never
	 * reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void paperZipUnpacksWithFoldersAndReadsBackAsText() throws Exception {
		File zip = tmp.newFile("paper.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entry names with a folder prefix check that the unpacker recreates p1 and p1/images
		// under the destination.
		out.putNextEntry(new ZipEntry("p1/paper.json"));
		out.write("{\"questions\":\"选择题\"}".getBytes("UTF-8"));
		out.closeEntry();
		out.putNextEntry(new ZipEntry("p1/images/a.png"));
		out.write(new byte[] { 1, 2, 3 });
		out.closeEntry();
		// Closing the stream writes the archive's central directory; without it the zip could not
		// be opened.
		out.close();

		File dest = tmp.newFolder("exam");
		ZipHelper.DecompressionFile(zip.getAbsolutePath(), dest.getAbsolutePath());

		// The three bytes written must arrive unchanged, hence length 3.
		assertEquals(3, new File(dest, "p1/images/a.png").length());
		assertEquals("{\"questions\":\"选择题\"}",
				ZipHelper.getString(new FileInputStream(new File(dest, "p1/paper.json"))));
	}

	@Test
	public void explanationZipOpensWithThePassword() throws Exception {
		File point = tmp.newFile("test.json");
		FileOutputStream pointOut = new FileOutputStream(point);
		pointOut.write("{\"title\":\"讲解\"}".getBytes("UTF-8"));
		pointOut.close();
		File zip = new File(tmp.getRoot(), "lesson.zip");
		ZipParameters parameters = new ZipParameters();
		// ZIP_STANDARD is the traditional zip password scheme, and it only applies once encryption
		// is switched on.
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		// addFile stores test.json at the archive's top level, so it is extracted directly under
		// dest.
		new ZipFile(zip, ZipUtil.ZIP_PASSWORD.toCharArray()).addFile(point, parameters);

		File dest = tmp.newFolder("temp");
		ZipUtil.unZipFileWithPassword(zip.getAbsolutePath(), dest.getAbsolutePath() + "/");

		assertEquals("{\"title\":\"讲解\"}",
				ZipHelper.getString(new FileInputStream(new File(dest, "test.json"))));
	}
}
