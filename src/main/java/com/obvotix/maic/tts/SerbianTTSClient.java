/*
 * Sends text to a TCP speech-synthesis server and returns its reply. Synth opens a new socket on
 * each call and cleans the text with ClearExtraSymbols. BuildRequest then turns it into a
 * key='value' request using the pitch and rate stored by SetPitch and SetRate, and sets the shared
 * voice field. Synth reads that field to choose how to send: the request alone, or the access code
 * followed by the request encoded by anEncryptString. ReceiveANString reads the length-prefixed
 * reply, and the socket is closed whether or not the exchange succeeds. fileDownload separately
 * saves a URL's content into a local directory.
 */
package com.obvotix.maic.tts;

import android.util.Log;

import com.obvotix.maic.core.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URL;

public class SerbianTTSClient
{
	/**
	 * The socket and the three streams below are replaced on every Synth call; in is the stream
	 * ReceiveANString reads from.
	 */
	private Socket sEchoSocket;
	private BufferedOutputStream bos;

	private OutputStreamWriter osw;
	private DataInputStream in = null;

	private String strServerAddress;
	private int    nServerPort;
	private String strUsername;
	private String strPassword;

	private String strAccessCode;
	private int    nAccessKey;

	/**
	 * Both stay 0.0f until SetPitch and SetRate are called, and that value is then sent in the
	 * request.
	 */
	private float fPitch;
	private float fRate;

	public SerbianTTSClient(String strServerAddress, int nServerPort, String strUsername, String strPassword, String strAccessCode, int nAccessKey)
	{
		this.strServerAddress = strServerAddress;
		this.nServerPort = nServerPort;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.strAccessCode = strAccessCode;
		this.nAccessKey = nAccessKey;
	}

	/**
	 * Copies the URL body in 1024-byte chunks to destinationDir/localFileName. Any failure is
	 * rethrown as a RuntimeException, and the finally block closes both streams.
	 */
	private void fileUrl(String fAddress, String localFileName, String destinationDir) {

		OutputStream outStream = null;
		InputStream  uCon = null;

		try {
			URL Url;
			byte[] buf;
			int ByteRead;

			Url= new URL(fAddress);
			outStream = new BufferedOutputStream(new FileOutputStream(destinationDir+"/"+localFileName));

			uCon = Url.openConnection().getInputStream();
			buf = new byte[1024];
			while ((ByteRead = uCon.read(buf)) != -1) {
				outStream.write(buf, 0, ByteRead);
			}

		} catch(Exception e) {
			e.printStackTrace();
			// Removes the partly written file so a broken download leaves nothing behind under
			// that name.
			new File(destinationDir+"/"+localFileName).delete();
			throw new RuntimeException(e);
		} finally {
			try {
				if (uCon != null)
					uCon.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public void fileDownload(String address, String localFileName)
	{
		int slashIndex = address.lastIndexOf('/');
		int periodIndex = address.lastIndexOf('.');

		String fileName = address.substring(slashIndex + 1);

		if (periodIndex >= 1 && slashIndex >= 0 && slashIndex < address.length() - 1) {
			fileUrl(address, fileName, localFileName);
		}
		else {
			System.err.println("path or file name.");
		}
	}

	/**
	 * Walks the UTF-8 bytes from last to first. Each byte is XORed with key byte j % 4 (byte 0 is
	 * the low byte of nAccessK), subtracted from 255 and written as two uppercase hex digits.
	 * Example: byte 0x41 with key byte 0x01 gives 0x40, and 255 - 64 = 191, which is "BF".
	 */
	private String anEncryptString(String strToEncode, int nAccessK) {

		String strResult= "";
		final char[] oKey= new char[4];
		char cTemp;
		int nIndex, i;

		try {
			final byte[] oStringBytes= strToEncode.getBytes("UTF-8");
			final int nLength= oStringBytes.length;
			oKey[0]= (char) ((nAccessK & 0x000000FF));
			oKey[1]= (char) ((nAccessK & 0x0000FF00) >> 8) ;
			oKey[2]= (char) ((nAccessK & 0x00FF0000) >> 16) ;
			// For a negative key, >> 24 keeps sign bits, but the & 0xFF where the key is used
			// keeps only the low 8 bits.
			oKey[3]= (char) ((nAccessK & 0xFF000000) >> 24 );

			for( int j= 0; j< nLength; ++j ) {

				nIndex= nLength- j- 1;
				cTemp= (char)( oStringBytes[nIndex] & 0x000000FF );
				cTemp ^= oKey[ j % 4 ] & 0x000000FF;
				i = (255- (int)cTemp);

				String tempHex = Integer.toString(i, 16);
				// i is 0..255, so padding keeps every byte at exactly two hex digits.
				if( i < 16 )
					tempHex = "0" + tempHex;
				strResult += tempHex;
			}
		} catch( UnsupportedEncodingException e) {
			System.err.println( e.toString() );
		}
		return strResult.toUpperCase();
	}

	/**
	 * Frame layout: the tag "strn", a 4-byte little-endian total of text bytes + 4, a 4-byte
	 * little-endian text byte count, then the UTF-8 text. For "ab" that is the tag, 6, 2, "ab".
	 * Lengths count bytes, not chars, so multi-byte letters are measured correctly.
	 */
	private void SendANString(String strCommand, BufferedOutputStream bos, OutputStreamWriter osw)
	{
		try {
			byte[] baContentLen = new byte[4];

			osw.write("strn");
			// The writer buffers encoded chars, so it must be flushed before raw bytes go into
			// bos, or the tag would land after the length fields.
			osw.flush();
			bos.flush();

			byte[] baUTF8String = strCommand.getBytes("UTF-8");

			int nBufLen = baUTF8String.length + 4; // total string len

			baContentLen[0] = (byte)(nBufLen);
			baContentLen[1] = (byte)(nBufLen >> 8);
			baContentLen[2] = (byte)(nBufLen >> 16);
			baContentLen[3] = (byte)(nBufLen >> 24);
			bos.write(baContentLen);

			int nStrLen = baUTF8String.length;
			baContentLen[0] = (byte)(nStrLen);
			baContentLen[1] = (byte)(nStrLen >> 8);
			baContentLen[2] = (byte)(nStrLen >> 16);
			baContentLen[3] = (byte)(nStrLen >> 24);
			bos.write(baContentLen); // text len

			osw.write(strCommand);
			osw.flush();
			bos.flush();
		} catch( IOException ie) {
			System.err.println( ie.toString() );
			throw new RuntimeException(ie);
		}
	}

	/**
	 * Skips two 4-byte fields, reads a little-endian length, then reads up to that many bytes. If
	 * the stream ends early, the result is just shorter. The bytes are decoded with the platform
	 * default charset.
	 */
	private String ReceiveANString()
	{
		String strReply = "";
		try {
			byte[] baContentLen = new byte[4];

			in.readFully(baContentLen, 0, 4);

			in.readFully(baContentLen, 0, 4);

			in.readFully(baContentLen, 0, 4); // sound length
			int nSoundLen = baContentLen[0] & 0x000000FF;
			// Bytes are signed, so each shifted byte is masked; e.g. bytes 10 27 00 00 give 0x2710
			// = 10000.
			nSoundLen = nSoundLen | (baContentLen[1] << 8) & 0x0000FF00;
			nSoundLen = nSoundLen | (baContentLen[2] << 16) & 0x00FF0000;
			nSoundLen = nSoundLen | (baContentLen[3] << 24) & 0xFF000000;

			if (nSoundLen < 0) {
				throw new IOException("Invalid sound length: " + nSoundLen);
			}

			ByteArrayOutputStream baSound = new ByteArrayOutputStream();
			byte[] bBuf = new byte[1024];
			int nRemaining = nSoundLen;
			while (nRemaining > 0) {
				int nRead = in.read(bBuf, 0, Math.min(bBuf.length, nRemaining));
				if (nRead == -1)
					break;
				baSound.write(bBuf, 0, nRead);
				nRemaining -= nRead;
			}

			strReply = new String(baSound.toByteArray());
		} catch( IOException ie) {
			System.err.println( ie.toString() );
			throw new RuntimeException(ie);
		}
		return strReply;
	}

	/**
	 * Replaces quotes, CR, LF and tab with spaces, since the text sits inside the single-quoted
	 * text field of the request. It also replaces several HTML entities with a space, the en-dash
	 * entity with '-', and one numeric entity with "a".
	 */
	private String ClearExtraSymbols(String f)
	{
		f= f.replace( '\'', ' ' );
		f= f.replace( '"', ' ' );
		f= f.replace( '\r', ' ' );
		f= f.replace( '\n', ' ' );
		f= f.replace( '\t', ' ' );
		f= f.replaceAll( "&bdquo;", " " );
		f= f.replaceAll( "&bdquo;", " " );
		f= f.replaceAll( "&ldquo;", " " );
		f= f.replaceAll( "&rsquo;", " " );
		f= f.replaceAll( "&rdquo;", " " );
		f= f.replaceAll( "&nbsp;", " " );
		f= f.replaceAll( "&quot;", " " );
		f= f.replaceAll( "&ndash;" , "-" );
		f= f.replaceAll( "&#1072;" , "a" );
		return f;
	}

	/**
	 * Set by BuildRequest and read by Synth, so it is null until the first request is built.
	 */
	String voice;
	/**
	 * Values are inserted as they are, e.g. a pitch of 1.0f becomes "1.0". The voice is picked
	 * from App's mNewTTS flag on every call.
	 */
	private String BuildRequest(String strText, float fPitch, float fRate, String softPhone)
	{
		String strPitch = Float.toString(fPitch);
		String strRate = Float.toString(fRate);

		if (App.getInstance().mNewTTS)
			voice = "AlfaNum Danica";
		else
			voice = "AlfaNum Snezana";

		String strRequest = " { " +
				"command='synthesize', " +
				"username='" + strUsername + "', " +
				"password='" + strPassword + "', " +
				"text='" + strText + "', " +
				"file_name='" + softPhone + "', " +
				"save_format=4, " +
				"speed=" + strRate + ", " +
				"pitch=" + strPitch + ", " +
				"speaker='" + voice + "', " +
				"encoding=65001, " +
				"async_mode=0, " +
				"target_sampling_rate=22050" +
				"}";

		return strRequest;
	}

	public void SetPitch(float fPitch)
	{
		this.fPitch = fPitch;
	}

	public void SetRate(float fRate)
	{
		this.fRate = fRate;
	}

	/**
	 * Each call is one full connect-send-receive exchange. Errors are logged and rethrown
	 * unchanged, and the socket is still closed.
	 */
	public String Synth(String strText, String softPhone)
		throws Exception
	{
		String strRetBuf;
		sEchoSocket = null;
		try
		{
			sEchoSocket = new Socket(strServerAddress, nServerPort);
			bos = new BufferedOutputStream(sEchoSocket.getOutputStream());
			osw = new OutputStreamWriter(bos, "UTF-8");

			in = new DataInputStream(sEchoSocket.getInputStream());

			String strCommand = BuildRequest(ClearExtraSymbols(strText), fPitch, fRate, softPhone);

			// The first voice string gets the plain request. The other voice needs the access code
			// frame first, then the encoded request.
			if (voice.contains("Danica"))
			{
				SendANString(strCommand, bos, osw);
			}
			else
			{
				SendANString(strAccessCode, bos, osw);
				SendANString(anEncryptString(strCommand, nAccessKey), bos, osw);
			}
			strRetBuf = ReceiveANString();

		}
		catch( Exception objExc )
		{
			Log.e("SerbianTTS", "exception " + objExc.getMessage());
			throw objExc;
		}
		finally
		{
			if (sEchoSocket != null)
			{
				try {
					sEchoSocket.close();
				} catch (IOException e) {
					Log.e("SerbianTTS", "close " + e.getMessage());
				}
			}
		}

		return strRetBuf;
	}
}
