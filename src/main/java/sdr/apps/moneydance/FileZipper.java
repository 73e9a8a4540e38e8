package sdr.apps.moneydance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileZipper {


  // copies all files in a directory into one zip file.
  public static void zipdir(File sourceDir, File toFilename) throws Exception {
    // listFiles returns every entry; subdirectories are skipped, as the zip is flat.
    File[] toBeZipped = sourceDir.listFiles();
    ZipOutputStream zipOut=null;
    FileInputStream in = null;

    try {
      zipOut = new ZipOutputStream(new FileOutputStream(toFilename));
      
      for (int i=0; i < toBeZipped.length; i++) {
        if (toBeZipped[i].isDirectory()) {
          continue;
        }
        // Entry names are bare file names, so the zip is flat with no directory paths.
        File fileToZip = new File(sourceDir, toBeZipped[i].getName());
        in = new FileInputStream(fileToZip);
        ZipEntry entry = new ZipEntry(toBeZipped[i].getName());

        zipOut.putNextEntry(entry);
        byte[] buffer = new byte[1000];
        int n=0;

        // read returns -1 at end of file; 0-byte reads just write nothing.
        while ((n = in.read(buffer, 0, buffer.length)) >=0) {     // read in chunks
          zipOut.write(buffer, 0, n);                             // and then write
        }
        in.close();

        zipOut.closeEntry();                                  // write zip entry terminator
      }

      zipOut.close();

    } catch (Exception err) {
      // the file being copied is closed too; closing it twice does no harm
      try { if (in != null) in.close(); } catch (Exception closeErr) {}
      try {
        // zipOut is still null if the output file could not be opened, which throws here and is
        // ignored.
        zipOut.close();
      } catch (Exception closeErr) {}
      // The original error is rethrown after the close attempt.
      throw err;
    }

  }



  // extracts the contents of a zip file into a directory
  public static void unzipdir(File destinationDir, File inputZip) throws Exception {

    ZipFile zip = new ZipFile(inputZip);
    FileOutputStream outStream = null;
    InputStream inStream = null;
    try {
      Enumeration entries = zip.entries();

      while (entries.hasMoreElements())
      {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        File outFile = new File(destinationDir, entry.getName());
        // refuse entries that would be written outside the destination directory
        if (!outFile.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) {
          throw new Exception("Invalid zip entry: " + entry.getName());
        }
        // open a file for writing to
        outStream = new FileOutputStream(outFile);

        // now open the zipped file for reading from
        inStream = zip.getInputStream(entry);

        // and write its contents
        int bufsize=1000;
        byte[] data = new byte[bufsize];
        int nbytes=0, total=0;

        // Copies until read returns -1; the total counter is never updated.
        while ((nbytes = inStream.read(data, 0, bufsize)) >=0) {     // read in chunks
          outStream.write(data, 0, nbytes);                             // and then write
        }

        outStream.close();
        inStream.close();

      }
    } finally {
      // on an error the current entry's streams and the archive are still released
      try { if (outStream != null) outStream.close(); } catch (Exception closeErr) {}
      try { if (inStream != null) inStream.close(); } catch (Exception closeErr) {}
      zip.close();
    }
  }


}
