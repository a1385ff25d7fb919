/*
 * Downloads one fixed PDF over HTTP GET, holds the whole body in memory, then writes it to a
 * folder on external storage under the last segment of the URL. Progress and errors are only
 * printed to standard output, and nothing is returned.
 */
package com.NorreVel.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFile {

    // 下载的方法
    public static void down(){
        System.out.println("我点击了按钮");

        try {
            // 设置请求路径
            String path="http://files.example//teststudio/files/test/383473b4-b5e0-4bdf-861f-d61534ea7eb3.pdf";
            // 声明URL
            URL URL=new URL(path);
            // 得到HttpURLConnection
            HttpURLConnection urlConnection=(HttpURLConnection)URL.openConnection();
            // 设置请求方式
            urlConnection.setRequestMethod("GET");
            // 设置允许读数据
            urlConnection.setDoInput(true);
            // GET 请求不写数据（允许写数据会把请求变成 POST）
            urlConnection.setDoOutput(false);
            // 设置不用缓存数据
            urlConnection.setUseCaches(false);
            // 设置连接超时
            urlConnection.setConnectTimeout(5*1000);
            // 设置读取超时
            urlConnection.setReadTimeout(5*1000);
            // 打开连接
            urlConnection.connect();
            System.out.println("connection.getResponseCode()="+urlConnection.getResponseCode());
            // 判断请求是否成功
            if(urlConnection.getResponseCode()==200){
                // 获取返回的InputStream
                InputStream is=urlConnection.getInputStream();
                // 用来接收数据的 buffer
                byte[] byteBuffer=new byte[1024];
                // 将InputStream写入ByteArrayOutputStream
                ByteArrayOutputStream bos=new ByteArrayOutputStream();
                // 声明BufferedOutputStream
                BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(bos);
                // 循环写, 每次读取到read中
                int length=is.read(byteBuffer);
                // read returns -1 at end of stream, which ends the loop. The whole file sits in
                // bos before anything is written to disk.
                while(length>0){
                    bufferedOutputStream.write(byteBuffer, 0, length);
                    length=is.read(byteBuffer);
                }
                // 关闭bufferedOutputStream
                bufferedOutputStream.close();

                // 得到文件存储路径
                String path2= Environment.getExternalStorageDirectory()+"/yingjias/";
                File S_Directory=new File(path2);
                // 判断是否存在
                if(!S_Directory.exists()){
                    // 创建文件夹
                    S_Directory.mkdir();
                }
                // 获取文件名，最后的/后面的字符串
                String[] names = path.split("/");
                // After splitting on "/", the last element is the file name. A file with the same
                // name in the folder is overwritten.
                String name = names[names.length - 1];
                // 最后存储路径为path2+name
                String endFilePath=path2+name;
                System.out.println("name="+names);
                System.out.println("path="+endFilePath);
                // 声明文件
                File file=new File(endFilePath);
                // 声明FileOutputStream
                FileOutputStream fileOut=new FileOutputStream(file);
                // 写到文件
                fileOut.write(bos.toByteArray());
                // 关闭FileOutputStream
                fileOut.close();
                // 访问网络结束，关闭HttpURLConnection
                urlConnection.disconnect();
                System.out.println("下载完成");
                if(file.exists()){
                    System.out.println("打开");
                }

            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
        }



    }
}
