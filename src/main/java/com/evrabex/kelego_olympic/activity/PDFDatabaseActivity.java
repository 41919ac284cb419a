/*
 * Shows a PDF document in a PDFView, choosing its source from intent extras. If LOCAL_PATH equals
 * ASSET_FILE, the PDF at ASSET_FILE_PATH is opened from the app assets. If LOCAL_PATH is empty,
 * FILEPATH is treated as a download URL: a file named after the URL's last path segment in the app
 * files directory is shown if it exists, otherwise the URL is downloaded and the downloaded file
 * is shown.
 */
package com.evrabex.kelego_olympic.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.evrabex.kelego_olympic.R;
import com.evrabex.ysy_android.lib.network.download.DownloadListener;
import com.evrabex.ysy_android.lib.network.download.DownloadUtil;
import com.evrabex.ysy_android.lib.utils.D;
import com.evrabex.ysy_android.lib.utils.UiUtils;

import java.io.File;

/**
 * PDF资料查看
 */
public class PDFDatabaseActivity extends BaseActivityWrapper {

    public static final String TITLE = "PDFDatabaseActivityTitle";
    public static final String LOCAL_PATH = "pdf_filepath";
    /**
     * asset_file 本地assets文件
     */
    public static final String ASSET_FILE = "asset_file";
    /**
     * 本地assets文件地址
     */
    public static final String ASSET_FILE_PATH = "asset_file_path";
    /**
     * pdf下载路径
     */
    public static final String FILEPATH = "filepath";

    /** pdf 显示VIEW */
    private PDFView pdfView;
    //PDF文件下载地址
    private String fileUrl;
    //pdf文件存放本地路径
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);

        // An empty or missing TITLE extra falls back to the "协议明细" (agreement details) title.
        setActionBarTitle(TextUtils.isEmpty(getIntent().getStringExtra(TITLE)) ? "协议明细" : getIntent().getStringExtra(TITLE));

        initView();
    }

    /**
     * 加载pdf文件
     */
    private void initView() {
        pdfView = findViewById(R.id.pdfView);

        // Normalises a missing extra to "", so the branch below only has to test for emptiness.
        if(TextUtils.isEmpty(getIntent().getStringExtra(LOCAL_PATH))){
            this.fileUrl = "";
        }else{
            this.fileUrl = getIntent().getStringExtra(LOCAL_PATH);
        }

        if(!TextUtils.isEmpty(fileUrl)){
            if(TextUtils.equals(fileUrl,ASSET_FILE)){
                //加载本地assets文件
                pdfView.fromAsset(getIntent().getStringExtra(ASSET_FILE_PATH)).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        UiUtils.showCrouton(PDFDatabaseActivity.this, "PDF下载失败：" + t.toString());
                    }
                }).load();
            }
        } else {
            this.fileUrl = getIntent().getStringExtra(FILEPATH);
            D.loge("com.keesail===PDF下载地址：",fileUrl);

            //本地文件路径：应用文件目录 + 下载地址中的文件名
            this.fileName = String.valueOf(getActivity().getFilesDir()) + File.separator + fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());

            D.loge("com.keesail===PDF文件保存路径：", this.fileName);
            File file = new File(fileName);

            if (file.exists()) {
                // 加载本地文件(如果存在本地文件,则使用对应的本地文件去加载)
                pdfView.fromFile(file).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        UiUtils.showCrouton(PDFDatabaseActivity.this, "PDF加载失败：" + t.toString());
                    }
                }).load();
            } else {

                // 开始下载并加载PDF文件(如果不存在本地文件,则先要去下载,如果下载成功,则加载下载的文件)
                DownloadUtil.download(fileUrl, UiUtils.getTempFilePath(this), new DownloadListener() {
                    @Override
                    public void onStart() {

                        // Progress changes go through runOnUiThread so they touch views on the
                        // main thread whatever thread the listener is called on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressShown(true);
                            }
                        });

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onFinish(final String path) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressShown(false);
                            }
                        });

                        // 下载完成后将文件加载到PDFView中
                        pdfView.fromFile(new File(path)).load();
                    }

                    @Override
                    public void onFail(String errorInfo) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressShown(false);
                                UiUtils.showCrouton(PDFDatabaseActivity.this, "下载失败，请重试！");
                            }
                        });

                        // Removes any file at the cached name after a failed download, so the next
                        // open does not find it and downloads again.
                        if (new File(fileName).exists()) {
                            new File(fileName).delete();
                        }
                    }
                });
            }
        }
    }
}
