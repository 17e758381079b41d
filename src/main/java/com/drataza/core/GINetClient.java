/*
 * Holds one TCP connection to the server whose address is in the shared static
 * MiddleWare.GI_SIPADDRESS. communicate encrypts and writes a request, and receiveData then reads
 * one length-prefixed reply. Failures come back as short byte arrays rather than exceptions, and
 * each one is also passed to MiddleWare.insertKuripu with a numeric tag. bConnect records whether
 * the last connect succeeded, and closeSocket clears it.
 */
package com.drataza.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class GINetClient {
	private Socket socket;
	private OutputStream out;
	private InputStream in;
	/**
	 * Set true only after a connect succeeds. While it is true, connect returns at once without
	 * opening a new socket.
	 */
	private boolean bConnect;

	GINetClient() {
		socket = null;
		out = null;
		in = null;
		bConnect = false;
		connect();
	}

	private int connect() {
		try {
			if (MiddleWare.DEBUG) {
				Log.d("BetNetClient", "connect:Inside connect " + bConnect);
			}

			if (bConnect)
				return 1;

			bConnect = false;
			socket = new Socket();

			socket.connect(new InetSocketAddress(
					MiddleWare.GI_SIPADDRESS,
					MiddleWare.SERVER_PORT), MiddleWare.CONNECT_TIMEOUT);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			socket.setSoTimeout(MiddleWare.CONNECT_TIMEOUT);
			bConnect = true;
			return 1;

		} catch (Exception exc) {
			Log.d("BetNetClient", "connect " + exc.toString());

			try {
				bConnect = false;

				// On failure connect flips the shared GI_SIPADDRESS between GI_IPADDRESS and
				// GI_AIPADDRESS and tries once more. The flip stays in effect for later connects,
				// and 0 is returned only if both attempts fail.
				if (MiddleWare.GI_SIPADDRESS
						.equals(MiddleWare.GI_IPADDRESS)) {
					MiddleWare.GI_SIPADDRESS = MiddleWare.GI_AIPADDRESS;
				} else {
					MiddleWare.GI_SIPADDRESS = MiddleWare.GI_IPADDRESS;
				}

				socket = new Socket();

				socket.connect(new InetSocketAddress(
						MiddleWare.GI_SIPADDRESS,
						MiddleWare.SERVER_PORT),
						MiddleWare.CONNECT_TIMEOUT);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				socket.setSoTimeout(MiddleWare.CONNECT_TIMEOUT);
				bConnect = true;
				return 1;

			} catch (Exception exc1) {
				// Logs the first attempt's exception, not exc1.
				Log.d("BetNetClient", "A IP connect " + exc.toString());
				return 0;
			}
		}
	}

	// Little-endian integer from the given bytes
	private int getInteger(byte[] b) {
		int value = 0;

		// Byte i is worth 8*i bits. For example, {0x10, 0x27, 0, 0} gives 16 + 39*256 = 10000, and
		// a set top bit in the fourth byte makes the result negative.
		for (int i = 0; i < b.length; i++) {
			int shift = i * 8;
			value += (b[i] & 0xFF) << shift;
		}

		return value;
	}

	private byte[] getTXData(byte[] rawData) {
		String data;

		try {
			// Decoded as ISO-8859-1 so that each byte stays one char. After encryption the text is
			// turned back into bytes with the platform default charset.
			data = new String(rawData, 0, rawData.length, "ISO-8859-1");
			if (MiddleWare.DEBUG) {
				Log.d("BetNetClient", data);
			}

			data = MiddleWare.encrypt(data);
			// receiveData stops reading a reply early when it sees "***". If anything here throws,
			// the raw bytes are sent unencrypted.
			data = data + "***";
			return data.getBytes();
		} catch (Exception ex) {
			return rawData;
		}
	}

	/**
	 * Returns {0,0,0,0} once the write succeeds, {0,0} when there is no socket and connect fails,
	 * {5,0} on a broken pipe, and {1,0} on a timeout or any other error. The reply is not read
	 * here; call receiveData afterwards.
	 */
	byte[] communicate(int TIMEOUT, byte[] rawData) throws ClassNotFoundException {
		boolean status = true;

		try {
			// connect is tried only when socket is null, so an existing socket is used as it is,
			// even if broken.
			status = socket != null || connect() != 0;
		} catch (Exception exc) {
			// proceed with the send attempt
		}

		if (!status)
			return new byte[] { 0, 0 };

		try {
			// TIMEOUT stays as the read timeout for the later receiveData calls.
			if (socket != null)
				socket.setSoTimeout(TIMEOUT);
		} catch (SocketException e) {
			e.printStackTrace();
		}

		try {

			// The request is recorded under tag 1 before it is encrypted.
			MiddleWare.insertKuripu(1, rawData);
			rawData = getTXData(rawData);

			out.write(rawData);

			return new byte[] { 0, 0, 0, 0 };

		} catch (SocketException se) {
			String msg;

			msg = se.toString();
			if (MiddleWare.DEBUG)
					Log.d("BetNetClient", "Socket Exception: " + se.toString());

			// Errors are classified by matching text in the exception message.
			if (msg.contains("EPIPE (Broken pipe)")) {
				byte[] errData = new byte[] { 5, 0 };
				MiddleWare.insertKuripu(11, errData);
				return errData;
			}
			// Any other SocketException falls through to the shared {1,0} result with tag 12.
			if (msg.contains("SocketTimeoutException"))
				return new byte[] { 1, 0 };
			else
				se.printStackTrace();

		} catch (IOException ie) {
			String msg;

			msg = ie.toString();
			if (msg.contains("EPIPE (Broken pipe)")) {
				byte[] errData = new byte[] { 5, 0 };
				MiddleWare.insertKuripu(111, errData);
				return errData;
			}
			if (msg.contains("SocketTimeoutException"))
				return new byte[] { 1, 0 };

			if (MiddleWare.DEBUG)
				Log.d("BetNetClient", "IO Error: " + ie.toString());

			ie.printStackTrace();

		} catch (Exception ex) {
			Log.d("BetNetClient", "EO Error: " + ex.toString());
			ex.printStackTrace();
		}

		byte[] errData = new byte[] { 1, 0 };
		MiddleWare.insertKuripu(12, errData);
		return errData;
	}

	/**
	 * Returns the payload without its 4-byte header. Otherwise it returns {24,0} when the socket
	 * is closed, unconnected or unbound, on end of stream, or on an unclassified error; {5,0} on a
	 * broken pipe; and {2,0} on a timeout.
	 */
	byte[] receiveData() {
		try {
			if (socket.isClosed()) {
				byte[] errData = new byte[] { 24, 0 };
				MiddleWare.insertKuripu(34, errData);
				return errData;
			}

			if (!socket.isConnected()) {
				byte[] errData = new byte[] { 24, 0 };
				MiddleWare.insertKuripu(44, errData);
				return errData;
			}

			if (!socket.isBound()) {
				byte[] errData = new byte[] { 24, 0 };
				MiddleWare.insertKuripu(54, errData);
				return errData;
			}

			in = socket.getInputStream();

			// 4-byte length header, then the payload
			byte[] header = new byte[4];
			byte[] buffer_tmp = new byte[5000];
			byte[] buffer;
			int total;
			int total_tmp;
			int length;
			int byteCount;

			byteCount = in.read(header, 0, header.length);
			// The header may arrive in more than one piece
			while (byteCount > 0 && byteCount < header.length) {
				int more = in.read(header, byteCount, header.length - byteCount);
				byteCount = more == -1 ? -1 : byteCount + more;
			}

			if (MiddleWare.DEBUG)
				Log.d("BetNetClient", "receiveData: byteCount=" + byteCount);

			if (byteCount == -1) {
				byte[] errData = new byte[] { 24, 0 };
				MiddleWare.insertKuripu(24, errData);
				return errData;
			}

			if (byteCount == 4) {
				total = byteCount;
				// total starts at 4, so block_length counts the header as well. A value of 104
				// reads 100 payload bytes.
				int block_length = getInteger(header);
				if (MiddleWare.DEBUG)
					Log.e("BetNetClient", "receiveData: block_length=" + block_length);

				// A reply bigger than 1 MiB overflows buff, and the general catch then returns
				// {24,0}.
				ByteBuffer buff = ByteBuffer.allocate(1048576);
				buff.order(ByteOrder.BIG_ENDIAN);
				while (total < block_length)
				{
					length = 4500;
					total_tmp = in.read(buffer_tmp, 0, length);
					if (total_tmp == -1)
						break;

					if (total_tmp > 0) {
						buff.put(buffer_tmp, 0, total_tmp);
						total += total_tmp;
					}

					// Each pass decodes everything received so far. The loop ends early when "***"
					// appears or the stream ends, so block_length is only an upper bound.
					String strdata = new String(buff.array(), 0, total - 4, "ISO-8859-1");
					if (MiddleWare.DEBUG) {
						Log.e("BetNetClient", "receiveData: loop=" + total_tmp + "=" + total);
						Log.e("BetNetClient", "receiveData: strdata=" + strdata);
					}
					if (strdata.contains("***"))
						break;
				}

				buffer = buff.array();
				// total - 4 is the number of payload bytes actually read. The "***" marker and any
				// bytes after it in the same read stay in the result.
				byte[] newBuffer = new byte[total - 4];
				System.arraycopy(buffer, 0, newBuffer, 0, newBuffer.length);

				MiddleWare.insertKuripu(2, newBuffer);

				return newBuffer;
			}

		} catch (SocketException se) {
			try {
				String msg;

				msg = se.toString();

				if (MiddleWare.DEBUG)
					Log.d("BetNetClient", "receiveData Socket Exception: " + se.toString());

				if (msg.contains("EPIPE (Broken pipe)")) {
					byte[] errData = new byte[] { 5, 0 };
					MiddleWare.insertKuripu(21, errData);
					return errData;
				}

				if (msg.contains("SocketTimeoutException")) {
					// A read timeout gives {2,0}, whereas communicate reports a timeout as {1,0}.
					byte[] errData = new byte[] { 2, 0 };
					MiddleWare.insertKuripu(25, errData);
					return errData;
				}

			} catch (Exception ex) {
				Log.d("BetNetClient", "receiveData OO Error: "+ ex.toString());
				ex.printStackTrace();
			}

		} catch (IOException ie) {

			try {
				if (MiddleWare.DEBUG)
					Log.d("BetNetClient", "receiveData IO Error: " + ie.toString());

				String msg = ie.toString();
				if (msg.contains("EPIPE (Broken pipe)")) {
					byte[] errData = new byte[] { 5, 0 };
					MiddleWare.insertKuripu(211, errData);
					return errData;
				}

				if (msg.contains("SocketTimeoutException")) {
					byte[] errData = new byte[] { 2, 0 };
					MiddleWare.insertKuripu(25, errData);
					return errData;
				}

			} catch (Exception ex) {
				Log.d("BetNetClient", "receiveData OO Error: "	+ ex.toString());
				ex.printStackTrace();

			}

		} catch (Exception ex) {
			Log.d("BetNetClient", "receiveData EO Error: " + ex.toString());
			ex.printStackTrace();

		}

		byte[] errData = new byte[] { 24, 0 };
		MiddleWare.insertKuripu(22, errData);
		return errData;
	}

	/**
	 * Each close has its own catch so that one failure cannot skip the rest. Nulling socket makes
	 * the next communicate call reconnect.
	 */
	void closeSocket() {
		try {
			bConnect = false;
			
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (Exception exc) {
			}
			
			try {
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception exc) {
			}

			try {
				if (socket != null)	{
					socket.close();
					socket = null;
				}
			} catch (Exception exc) {
			}
		}catch (Exception exc) {
		}
		
		try {
			if (socket != null)
				socket = null;
		} catch (Exception exc) {
		}
	}

	Socket getGINetSocket() {
		try {
			return socket;
		} catch (Exception exc) {
			return null;
		}
	}

	/**
	 * Changes only on connect or closeSocket. Read and write errors do not clear it.
	 */
	boolean getStatus() {
		return bConnect;
	}
}
