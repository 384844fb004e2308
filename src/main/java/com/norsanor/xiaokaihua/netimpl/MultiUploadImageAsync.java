/*
 * Uploads one or more local files, plus optional text fields, to a URL as a single
 * multipart/form-data POST over HttpURLConnection. The result bean is handed to the caller's
 * callback through the application's handler. The constructor only stores its inputs, and run does
 * all the blocking network work. run checks the network and the path list, turns paths into File
 * objects and calls post. post writes the text parts, then one part per file, then the closing
 * boundary, and parses the reply into the bean on HTTP 200.
 */
package com.norsanor.xiaokaihua.netimpl;

import com.norsanor.xiaokaihua.JiXinwangApplication;
import com.norsanor.xiaokaihua.bean.AbsBaseBean;
import com.norsanor.xiaokaihua.bean.BaseBean;
import com.norsanor.xiaokaihua.netimpl.base.AbsHttpRequest;
import com.norsanor.xiaokaihua.netimpl.base.HttpRequestBase;
import com.norsanor.xiaokaihua.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多文件上传
 */

public class MultiUploadImageAsync extends HttpRequestBase implements Runnable {
    /**
     * 上传文件的路径
     */
    private List<String> mFilePaths;
    private AbsHttpRequest.TaskCallBack mCallBack;
    private BaseBean mUploadBean;
    private String mUrl;
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MUTIPART_FORM_DATA = "multipart/form-data";
    private static final String CHARSET = "utf-8";// 设置编码
    /**
     * Multipart boundary. The header declares it bare, each body part starts with "--" before it,
     * and the body ends with "--" on both sides of it.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";
    /**
     * Every file part is labelled image/jpeg, whatever the file actually contains.
     */
    private static final String CONTENT_TYPE = "image/jpeg";
    private List<String> fileParamsName;
    private Map<String, Object> mParams;

    /**
     * Only stores its arguments. fileParamsName must hold at least as many names as filePaths has
     * entries, because post reads the name at each file's index.
     */
    public MultiUploadImageAsync(String url, List<String> filePaths, List<String> fileParamsName, Map<String, Object> params, BaseBean uploadBean, AbsHttpRequest.TaskCallBack callBack) {
        mFilePaths = filePaths;
        mCallBack = callBack;
        mUploadBean = uploadBean;
        this.fileParamsName = fileParamsName;
        this.mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        // With no network, the bean is marked NETWORK_ERROR and delivered at once, without any
        // connection attempt.
        if (!checkNetworkVisiable()) {
            mUploadBean.setResponseStatus(AbsBaseBean.ResponseStatus.NETWORK_ERROR);
            handlerResponse(mUploadBean);
            return;
        }
        // A null or empty path list delivers the bean untouched, so the callback sees whatever
        // status the bean was created with.
        if (mFilePaths == null || mFilePaths.size() == 0) {
            handlerResponse(mUploadBean);
            return;
        }
        List<File> files = new ArrayList<>();
        for (String path : mFilePaths) {
            File file = new File(path);
            files.add(file);
        }
        try {
            // post delivers the bean itself from its own finally block, so this catch does not
            // call the callback again.
            post(mUrl, mParams, files);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void post(String actionUrl, Map<String, Object> params, List<File> files) {
        HttpURLConnection urlConn = null;
        BufferedReader br = null;
        try {
            URL url = new URL(actionUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoOutput(true); // 使用 URL 连接进行输出
            urlConn.setDoInput(true); // 使用 URL 连接进行输入
            urlConn.setUseCaches(false); // 忽略缓存
            // Connecting and reading each time out after 10 seconds; a timeout lands in post's
            // catch and is reported as SERVICE_EXCEPTION.
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.setRequestMethod("POST"); // 设置URL请求方法
            String requestType = MUTIPART_FORM_DATA + ";" + "boundary=" + BOUNDARY;
            urlConn.setRequestProperty("connection", "Keep-Alive");
            // 设置请求头
            urlConn.setRequestProperty("Charset", CHARSET);
            urlConn.setRequestProperty("Content-Type", requestType);
            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            // Text fields are written before any file part; a null map skips them.
            if (mParams != null) {
                // 首先组拼文本类型的参数
                String str = bulidFormText(params);
                dos.write(str.getBytes());
            }
            for (int i = 0; i < files.size(); i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINEND);
                // The field name is picked by index i, so the second file goes under
                // fileParamsName.get(1). The filename attribute carries the file's absolute path.
                sb.append("Content-Disposition: form-data; name=\"" + fileParamsName.get(i) + "\";")
                        .append(" filename=\"" + files.get(i).getAbsolutePath() + "\"").append(LINEND);
                sb.append("Content-Type:" + CONTENT_TYPE + ";charset=" + CHARSET + LINEND).append(LINEND);
                byte[] fileTitle = sb.toString().getBytes();
                dos.write(fileTitle);
                // 2、读取文件内容,开始写入文件流
                FileInputStream fis = new FileInputStream(files.get(i));
                // Copies the file in 1 KB chunks; the finally closes the file even if writing to
                // the connection fails.
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    while ((len = fis.read(buffer)) != -1) {
                        dos.write(buffer, 0, len);
                    }
                } finally {
                    fis.close();
                }
                // 3、 写入文件结尾换行符
                dos.write(LINEND.getBytes());
                dos.flush();
            }
            // 4、 写入多个文件结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            dos.write(end_data);
            dos.flush();
            // 5、关闭DataOutputStream
            dos.close();
            // 6、获取返回数据
            int res = urlConn.getResponseCode();
            // Only HTTP 200 is read and parsed. Any other code leaves the bean unchanged, and the
            // finally still delivers it.
            if (res == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line;
                String resultStr = "";
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the reply are dropped
                    // before parsing.
                    resultStr += line;
                }
                LogUtils.i("MultiUploadImageAsync", resultStr);
                mUploadBean.parseResponse(resultStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while connecting, writing or reading marks the bean SERVICE_EXCEPTION
            // before it is delivered.
            mUploadBean.setResponseStatus(AbsBaseBean.ResponseStatus.SERVICE_EXCEPTION);
        } finally {
            // Delivery happens here for every outcome of post, before the reader and connection
            // are closed.
            handlerResponse(mUploadBean);
            try {
                if (br != null) {
                    br.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 主线程中返回
     */
    private void handlerResponse(final BaseBean uploadImageBean) {
        // With no callback, nothing is posted. Otherwise the callback runs on the thread behind
        // the application handler, not on the upload thread.
        if (mCallBack != null) {
            JiXinwangApplication.getInstance().getHander().post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.callback(uploadImageBean);
                }
            });
        }
    }

    /**
     * 将文本参数按key、value组拼为multipart表单内容
     */
    private static String bulidFormText(Map<String, Object> params) {
        // Each entry becomes one part: the boundary line, a Content-Disposition line naming the
        // key, a blank line, the value as text, then CRLF. A null value is written as "null". For
        // example, an entry uid=7 yields the boundary, name="uid", a blank line, then 7.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
            sb.append(LINEND);
            sb.append(LINEND);
            sb.append(entry.getValue());
            sb.append(LINEND);
        }
        return sb.toString();
    }
}
