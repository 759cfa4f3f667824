/*
 * Downloads a text file from the intent's url, stores it under basePath named after the url's MD5
 * hash, and shows it one 4096-byte page at a time decoded as UTF-8. If the database record for
 * that hash says IsLoadAll "1", onCreate reads the saved page straight from the file; otherwise
 * downFile starts a worker thread that fetches the body, writes it and posts message 1, or -1 on
 * failure, to the handler. Message 1 records page 0 and shows it; doClick moves the 0-based page
 * index, rereads that page and saves the index.
 */
package com.lorrerix.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.db.BookBean;
import com.lorrerix.db.FileDbUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.MD5Utils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/********************************
 * 功能说明：查看帮助文档
 * 
 ********************************/
public class ViewFile extends BaseActivity {

	private String basePath="/storage/emulated/0/bbxzytxt";
	private String url;
	private int count=0;
	private static final String utf8 = "UTF-8";//文件类型
	private String FileId="";
	
	private BookBean bookBean;
	private TextView tv;
	private ScrollView scroll;
    
	/*****************************
	  * 功能说明：页面创建，执行初始化数据和网络求情并且
	  * 页面view初始化。
	  * @param savedInstanceState示例值：跟随Activit跳转时数据
	  *****************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowser);
		// Created before downFile runs, since the worker thread posts its result here; both
		// outcomes close the progress dialog first.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mProgressDialog.dismiss();
				switch (msg.what) {
				case -1:
					CustomUtils.showTipShort(ViewFile.this, "加载失败");
					break;
				case 1:
					//保存文件状态
					ContentValues values=new ContentValues();
					// A fresh download is recorded as fully loaded at page 0, so the next launch
					// reads from the file instead of downloading again.
					values.put("fileId", FileId);
					values.put("pos", "0");
					values.put("start", "0");
					values.put("IsLoadAll", "1");
					FileDbUtils.savaData(values);
					
					//读取文件内容到页面
					String fileContent=readMaxData(0);
					tv.setText(fileContent);
					break;

				default:
					break;
				}
			}
		};
		findAllView();
		url=getIntent().getStringExtra("url");
		FileId=MD5Utils.md5Encryption(url);
		bookBean=FileDbUtils.selectDataFormFileId(FileId);
		// Pages are 0-based here: no record means page 0, and a saved "2" means the third
		// 4096-byte block.
		count=bookBean==null?0:Integer.valueOf(bookBean.getStart());//记录上次读取到哪一页
		if(bookBean!=null&&bookBean.getIsLoadAll().equals("1")){
			String fileContent=readMaxData(Integer.valueOf(bookBean.getStart()));
			tv.setText(fileContent);
		}else{
			downFile();
		}
		
		
	}

	/*****************************
	  * 功能说明：页面相关view的点击事件
	  *****************************/
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			// Page 0 is the floor; each turn rereads the page, saves it as start and scrolls the
			// text back to the top.
			if(count>0){
				count--;
				//根据页数到文件指定位置
				String fileContent=readMaxData(count);
				tv.setText(fileContent);
				//得到页面上的文本内容 保存文件状态
				ContentValues values=new ContentValues();
				values.put("fileId", FileId);
				values.put("pos", "0");
				values.put("start", count+"");
				values.put("IsLoadAll", "1");
				FileDbUtils.savaData(values);
				scroll.scrollTo(0, 0);
			}else{
				CustomUtils.showTipShort(this, "已是首页");
			}
			
			break;
		case R.id.nextBtn:
			// Next has no upper limit. With a 10000-byte file, pages 0 to 2 hold text; page 3
			// starts at offset 12288, past the end, so readMaxData returns its closing message.
			count++;
			//根据页数到文件指定位置
			String fileContent=readMaxData(count);
			tv.setText(fileContent);
			//得到页面上的文本内容 保存文件状态
			ContentValues values=new ContentValues();
			values.put("fileId", FileId);
			values.put("pos", "0");
			values.put("start", count+"");
			values.put("IsLoadAll", "1");
			FileDbUtils.savaData(values);
			scroll.scrollTo(0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Used by readMaxData; writeFileData opens its own local file of the same name.
	 */
	RandomAccessFile memoryMappedFile;
	private void findAllView() {
		tv=(TextView)findViewById(R.id.view_contents);
		
		scroll=(ScrollView)findViewById(R.id.scroll);
	}
	
	/**********************************
	 * 功能说明：开始下载电子书并且写入本地文件同时读取本地文件中的内容 到页面
	 **********************************/
	public void downFile(){
		try{
			if(!new File(basePath).exists()){
				new File(basePath).mkdirs();
			}
			showTipMsg("数据加载中。。。。");
			// call.execute blocks until the response arrives, so the download runs off the main
			// thread.
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					downloadFile(url);
				}
			});
			thread.start();
			
		}catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
    /************************************
     * 功能说明：下载电子书文件
     * @param url
     */
	public void downloadFile(String url) {
		try{
			Request request = new Request.Builder().url(url).build();
			Call call = MainApplication.getInstance().mOkHttpClient.newCall(request);
			Response response = call.execute();
			// A non-2xx status is turned into an IOException so it reaches the same -1 message as
			// a network error.
			if(!response.isSuccessful()){
				throw new IOException("下载失败："+response.code());
			}
			InputStream inputStream=response.body().byteStream();
			byte[] bytes=getBytesFromInputStream(inputStream);
			writeFileData(bytes);
		}catch(IOException e){
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}

	}
	
	/*****************************
	  * 功能说明：inputStream转byte[]
	  * @param inStream
	  * @return
	  * @throws IOException
	  *****************************/
	public byte[] getBytesFromInputStream(InputStream inStream) throws IOException 
	 {
					ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
					byte[] buff = new byte[4096];
					int rc = 0;

					// Reads the whole body into memory; read returns -1 at end of stream, which
					// ends the loop.
					while ((rc = inStream.read(buff, 0, 4096)) > 0) 
					{
						swapStream.write(buff, 0, rc);
					}

					return swapStream.toByteArray();
	}
	
	/*****************************
	  * 功能说明：inputStream转string
	  * @param in
	  * @return
	  * @throws IOException
	  *****************************/
	public String inputStreamToString(InputStream in) throws IOException {
        StringBuffer msg = new StringBuffer();
        byte[] b = new byte[4096];
        // Each chunk is decoded separately with the platform default charset.
        for (int n; (n = in.read(b)) != -1;) {
            msg.append(new String(b, 0, n));
        }
        return msg.toString();
    }
	
	private void writeFileData(byte[] bytes) {
		try {
			 RandomAccessFile memoryMappedFile= new RandomAccessFile(basePath+ "/"+MD5Utils.md5Encryption(url)+".txt", "rw");
			   FileChannel fileChannel = memoryMappedFile.getChannel();
			    // Mapping bytes.length bytes from offset 0 in READ_WRITE mode grows the file to
			    // that size before the copy. An empty body maps nothing, and readMaxData later
			    // finds a zero-length file.
			    MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,0, bytes.length);
			    mappedByteBuffer.put(bytes);
			    mappedByteBuffer.flip();
			    memoryMappedFile.close();
			    // Message 1 is sent only after the file is closed, so the handler reads the
			    // finished file.
			    handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}
 /***********************************
  * 功能说明：读取一页内容
  * @return
  */
	private String readMaxData(int start) {
		 try {
			 memoryMappedFile= new RandomAccessFile(basePath+ "/"+MD5Utils.md5Encryption(url)+".txt", "rw");
			 // The page begins at start*4096 bytes; a start at or past the file length skips to
			 // the closing message.
			 if(start*4096<memoryMappedFile.length()){
			      //多映射3个字节，以便补齐本页末尾被截断的字符
			      long size=Math.min(4096+3,memoryMappedFile.length()-start*4096);
			      MappedByteBuffer out = memoryMappedFile.getChannel().map(FileChannel.MapMode.READ_WRITE,start*4096,size);
			      int end=(int)Math.min(4096,size);
			      // Bytes of the form 10xxxxxx continue a character. Example: a 3-byte character
			      // at offsets 4095–4097 on page 0 makes end grow from 4096 to 4098, so this page
			      // shows it whole.
			      while(end<size&&(out.get(end)&0xC0)==0x80){
			      	end++;
			      }
			      out.limit(end);
			      //跳过上一页末尾字符的后续字节
			      while(out.hasRemaining()&&(out.get(out.position())&0xC0)==0x80){
			      	out.position(out.position()+1);
			      }
			      String result=getChars(out);
			      memoryMappedFile.close();
			      return result;
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return "/n谢谢阅读!";
		
}
	
	/*****************************
	  * 功能说明：字节转字符串
	  * @param buffer
	  * @return
	  *****************************/
	public static String getChars (ByteBuffer buffer)  
    {     
      // Charset.decode replaces malformed input with the replacement character instead of
      // throwing.
      Charset charset = Charset.forName("UTF-8");  
      CharBuffer charBuffer = charset.decode(buffer);  
     return charBuffer.toString();  
    }  
	
	/***********************************
	 * 功能说明：读取文件内容
	 * @return
	 */
	private String readData(){
		StringBuffer sBuffer=new StringBuffer();
		try{
			 FileInputStream fInputStream = new FileInputStream(basePath+ "/"+MD5Utils.md5Encryption(url)+".txt");
			 InputStreamReader inputStreamReader = new InputStreamReader(fInputStream, utf8);
			 BufferedReader in = new BufferedReader(inputStreamReader);
			 // Stops when the reader has nothing buffered or more than 1000 chars are collected;
			 // readLine drops line endings, so "\n" is added back. Any error returns an empty
			 // string.
			 while (in.ready()) {
				 sBuffer.append(in.readLine()+"\n");
				 if(sBuffer.length()>1000){
					 break;
				 }
			 }
			in.close();
		 }catch(Exception e){
			 e.printStackTrace();
			 return "";
		 }
		 return sBuffer.toString();
	}
	
	/*****************************
	  * 功能说明：byte[]
	  * @param fileName
	  * @return byte[]
	  * @throws Exception
	  *****************************/
	public byte[] readFile(String fileName) throws Exception {
		byte[] result=null;
		FileInputStream fis = null;
		try{
			File file = new File(fileName);
			fis = new FileInputStream(file);
			// If opening fails the exception is caught and result stays null; the stream is closed
			// in finally either way.
			result = new byte[fis.available()];
			fis.read(result);
		}catch(Exception e){
		}
		finally{
			if(fis!=null){
				fis.close();
			}
		}
		return result;
	}
	
	
	
}
