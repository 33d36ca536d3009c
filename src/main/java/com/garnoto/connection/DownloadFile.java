package com.garnoto.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL to a file under the garnoto folder, shows a horizontal progress dialog while it
 * runs, then offers to open the file with an ACTION_VIEW intent.
 */
public final class DownloadFile extends AsyncTask<String, String, String> {
	
	public static final int progress_bar_type = 0;
	
	private ProgressDialog pDialog;
	private OutputStream output;
	private String fileName;
	private Activity activity = null;
	private String fileType;
	
	public DownloadFile(Activity activity, String fileName, String fileType) {
		this.activity = activity;
		this.fileName = fileName;
		this.fileType = fileType;
		// The dialog is built on the thread that creates the task and is only shown in
		// onPreExecute.
		pDialog = new ProgressDialog(activity);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog.setMessage(fileName + " dosyası yükleniyor...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@SuppressLint("SdCardPath")
	@Override
	protected String doInBackground(String... f_url) {
		int count;
		InputStream input = null;
		try {
			URL url = new URL(f_url[0]);
			URLConnection conection = url.openConnection();
			conection.connect();
			int lenghtOfFile = conection.getContentLength();

			input = new BufferedInputStream(url.openStream(), 8192);

			File folder = new File("/sdcard/garnoto/");
			folder.mkdirs();

			// An empty fileType keeps fileName as is; otherwise it is appended after a dot, e.g.
			// "notes" and "pdf" give "notes.pdf".
			if (fileType.equals("") || fileType.length() == 0)
				output = new FileOutputStream(resolveTarget("/sdcard/garnoto/",
						fileName));
			else
				output = new FileOutputStream(resolveTarget("/sdcard/garnoto/",
					fileName + "." + fileType));

			byte data[] = new byte[1024];

			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				// Percent of the reported length read so far, e.g. 512 of 2048 bytes gives "25";
				// with no length reported (-1) there is no percent, and the bar is left as it is.
				if (lenghtOfFile > 0)
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
				output.write(data, 0, count);
			}

			output.flush();

			output.close();
			input.close();

		} catch (Exception e) {
			Log.w("download File","Download Error", e);
			return null;
		} finally {
			// Closes what an error left open; closing again after success does nothing.
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f_url[0];
	}

	/**
	 * Rejects any name whose canonical path leaves base, e.g. "../x". The trailing separator keeps
	 * a sibling folder such as "garnoto2" from passing the prefix test.
	 */
	private static File resolveTarget(String base, String name) throws IOException {
		File baseDir = new File(base);
		File target = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(basePath))
			throw new IOException("Invalid file name: " + name);
		return target;
	}

	protected void onProgressUpdate(String... progress) {
		// Runs on the UI thread with the string passed to publishProgress.
		pDialog.setProgress(Integer.parseInt(progress[0]));
	}

	/** file_url is null when the download failed: then only a toast says so. */
	@Override
	protected void onPostExecute(String file_url) {
		pDialog.dismiss();		
		if (file_url == null) {
			Toast.makeText(activity, fileName + " dosyası indirilemedi.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final AlertDialog alertDialog = new AlertDialog.Builder(
				activity).create();


		alertDialog.setTitle(fileName);
		alertDialog.setMessage("Yükleme tamamlandı");

		
		

		alertDialog.setButton("Tamam",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {

						Intent i = new Intent(Intent.ACTION_VIEW);
						// Builds the same path as doInBackground, so the viewer opens the file
						// that was just written.
						if (fileType.equals("") || fileType.length() == 0)
							i.setDataAndType(Uri
								.fromFile(new File("/sdcard/garnoto/"
										+ fileName)),
								"application/*");
						else
							i.setDataAndType(Uri
								.fromFile(new File("/sdcard/garnoto/"
										+ fileName + "." + fileType)),
								"application/*");
						activity.startActivity(i);

					}
				});

		alertDialog.show();
	}
}
