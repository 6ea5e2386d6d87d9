/*
 * Runs one background loop that keeps a TCP connection to PushClientService's host and port, with
 * every frame prefixed by a 4-byte big-endian length. run connects and writes the first packet,
 * then hands control to readLoop. readLoop passes each frame body to the message listener, and
 * between frames or on a read timeout it calls sendPendingOrHeartbeat. When reading ends, run
 * closes the socket and waits before reconnecting, with a growing delay after failed connects.
 * activate, deactivate and shutdown wake the loop through SocketWaiter, and socketLock guards the
 * socket and stream fields that run replaces.
 */
package com.welvaren.push;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class PushSocketThread extends Thread {
	
    /**
     * These are the state codes kept in state and passed to PushStateListener; this class only
     * ever calls the listener with stateBroken.
     */
    public final  int stateIdle = 0;
    public final  int stateConnected = 1; // 连接建立 第一包已发送
    public final  int stateBroken = 2; // 服务器断开或连接失败
    public final  int stateClosed = 3;
    /**
     * This is 240000 ms, above the 230000 ms threshold in sendPendingOrHeartbeat, so a read that
     * times out with nothing received always triggers the heartbeat.
     */
    private final int readTimeoutMs = 4*60*1000; // 网络读取操作超时时间
    private final int reconnectStepMs = 10000;
    private final int maxReconnectDelayMs = 300000;
    /**
     * This is 1048576 bytes; a larger length prefix ends readLoop and so ends the connection.
     */
    private final int maxMessageSize = 1024 * 1024;
    
    private       SocketWaiter      waiter;                 //wake_up and wait.
    /**
     * Failed connects wait 10000, 20000, 30000 ms and so on, reaching the 300000 cap at the 30th
     * failure; a successful connect resets the delay to 10000.
     */
    private int currentReconnectDelayMs = reconnectStepMs; // 当前重连延迟, 每次使用时增加
    private int state = stateIdle;

    private boolean keepAliveOff = true;
    private int keepAliveInterval = 0;

    // 全局共享网络相关参数
    private Socket                socket=null;                    //the socket.
    private InputStream           inputStream=null;               //the inputStream.
    private PushMessageListener   messageListener = null;         //the listener.
    private PushStateListener     stateListener = null;           //the stateListener.
    /**
     * Holds the length-prefixed frame built by setFirstPacket; run writes it first on each new
     * connection and treats null as a failed connect.
     */
    public  byte[] firstPacket = null;
    private byte[] heartbeatPacket = null;
    /**
     * Records the last successful write, set at connect and after a send; sendPendingOrHeartbeat
     * measures the 230000 ms gap from it.
     */
    private long   lastSendTime = 0;
    /**
     * run holds this while replacing or clearing the socket and streams, shutdown holds it while
     * closing, and sendPendingOrHeartbeat holds it while writing.
     */
    private final ReentrantLock   socketLock = new ReentrantLock();
    private OutputStream          outputStream = null;
    
	public PushSocketThread(PushStateListener stateL, PushMessageListener msgL) {
		Logger.d("SocketThread", "new SocketThread");
		running = true;
		active = false;
		firstPacketPending = false;
		this.messageListener = msgL;
		this.stateListener = stateL;
		
		waiter = new SocketWaiter(this);
	}

	private static byte [] intToBytes(int num) {
		byte [] ret = new byte[4];
		// Big-endian, so 300 (0x012C) becomes {0, 0, 1, 44}.
		ret[3] = (byte) (num & 0xff);
		ret[2] = (byte) ((num >> 8) & 0xff);
		ret[1] = (byte) ((num >> 16) & 0xff);
		ret[0] = (byte) ((num >> 24) & 0xff);
		return ret;
	}
	
	private static int bytesToInt(byte [] b) {
		if (null == b || b.length < 4) {
			return 0;
		}
		// Masking with 0xFF stops sign extension, so {0, 0, 1, 44} gives 300.
		return ((b[0] & 0xFF) << 24) +
		       ((b[1] & 0xFF) << 16) +
		       ((b[2] & 0xFF) << 8)  +
		       (b[3] & 0xFF);
	}

	/**
	 * Reads until len bytes have come, as a frame may arrive in pieces, or the stream ends; returns
	 * how many came.
	 */
	private int readFully(byte[] buf, int len) throws IOException {
		int total = 0;
		// read returns -1 at end of stream, which stops the loop early; a len of 0 returns 0
		// without reading.
		for (int n; total < len && (n = inputStream.read(buf, total, len - total)) >= 0; ) {
			total += n;
		}
		return total;
	}

	/**
	 * read bytes in order.
	 */
	private void readLoop() {
		byte [] messageBuff = null;
		byte [] lengthBuff = new byte[4];
		// isReadable is checked only between frames, so deactivate or setFirstPacket ends the loop
		// only after the current read returns or times out.
		while (isReadable()) {
			try {
				int actual = readFully(lengthBuff, 4);
				if (actual == 4) {
					// A length of 0 passes: readFully returns 0 at once and the listener gets an
					// empty body.
					int length = bytesToInt(lengthBuff);
					if (length > maxMessageSize) {
						// Sanity Check
						Logger.e("SocketThread", "reading error, too long, actual="+actual);
						break;
					}
					messageBuff = new byte[length];
					int readedNum = readFully(messageBuff, length);
					if (readedNum == length) {
						Logger.d("SocketThread", "receive a message len:" + length);
						if (null != messageListener) {
							// Each frame gets a new buffer without its 4-byte prefix, so this loop
							// never overwrites an array it has handed over.
							messageListener.onMessage(messageBuff, 0, length);
						}

						// With keep-alive on and an interval above 5000 ms, the connection is
						// dropped once no more bytes are buffered, and run waits keepAliveInterval
						// before reconnecting.
						if(!keepAliveOff) {
							if (0 >= inputStream.available() && 5000<keepAliveInterval) {
								break;
							}
						}
						// Trying a send after each frame lets a heartbeat go out even when frames
						// keep arriving before the read timeout.
						if (isReadable()) {
							sendPendingOrHeartbeat();
						}
					} else {
						Logger.e("SocketThread", "reading error, expect "+length+", actual="+readedNum);
						break;
					}
				} else {
					Logger.e("SocketThread", "reading error, expect 4 byte, actual:"+actual);
					break;
				}
			} catch (SocketException ex) {
				// mostly, the other side closed the socket
				// so, reconnected events must been triggered.
				// in some situation , maybe this exception is
				// too late. So , we should let the upper layer
				// know this quickly.
				if (running) {
					ex.printStackTrace();
				}
				// After shutdown closes the socket, running is false, so both the stack trace and
				// the broken-state report are skipped.
				if (null != stateListener && running) {
					state = stateBroken;
					stateListener.onStateChanged(state, "state to break");
				}
				break;
			} catch (SocketTimeoutException e) {
				Logger.d("SocketTimeout", "socket receive timeout");
				// A timeout is the idle case: try a heartbeat and keep reading on the same socket.
				sendPendingOrHeartbeat();
				continue;
				
			} catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * After 230000 ms without a send, it writes the heartbeat frame when nothing is pending and
	 * one is set; lastSendTime moves only if the write succeeds, and a failed write is just
	 * printed.
	 */
	private void sendPendingOrHeartbeat() {
		long nowTS = System.currentTimeMillis();
		
		Logger.d("now = " + nowTS + "last = " + lastSendTime);
		if((nowTS - lastSendTime) >= 230000) {
			Logger.d("must send something");
			socketLock.lock();
			if (null != outputStream && !pendingPackets.isEmpty()) {
				Logger.d("sending data");
				flushPending();
			} else if (null != outputStream && null != heartbeatPacket) {
				Logger.d("sending heartbeat");
				try {
					outputStream.write(heartbeatPacket);
					lastSendTime = nowTS;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Logger.i("sending air");
			}
			socketLock.unlock();
		} else {
			socketLock.lock();
			if (null != outputStream && !pendingPackets.isEmpty()) {
				Logger.d("optional sending, send data");
				flushPending();
			} else {
				Logger.d("optional sending, nothing to send");
			}
			socketLock.unlock();
		}
		
	}
	
	// 锁保护内函数，必须上锁调用
	private void flushPending() {
		if (pendingPackets.isEmpty()) {
			try {
				while (!(pendingPackets.isEmpty())) {
					byte[] target = (byte[]) pendingPackets.pollFirst(); // poll queue
					outputStream.write(target);
				}
				lastSendTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// flag
	private boolean running;
	private boolean active; // 是否可以主动连接服务器
    private boolean firstPacketPending; // 第一包是否需要发送
	
	
	private boolean isActive() {
		return running && active;
	}
	
	private boolean isReadable() {
		return running && active && !firstPacketPending; // 仅在连接正常时有效
	}
	
	public void shutdown() {
		running = false;
		// wakes a run paused in waitFor, so that it sees the shutdown
		waiter.wakeUp();
		// Closing the socket makes a read blocked in readLoop throw SocketException, so run exits
		// without waiting out the read timeout.
		socketLock.lock();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socketLock.unlock();
	}
	
	/**
	 * A negative interval turns keep-alive off and 0 or more turns it on; an interval of 0 makes
	 * run's later waitFor(0) block until the next wakeUp.
	 */
	public void setKeepAliveInterval(int interval) {
		if (0 > interval) {
			keepAliveOff = true;
		} else {
           keepAliveOff  = false;
           keepAliveInterval  = interval;
		}
	}
	/**
	 * Prepends the length, so a 300-byte packet becomes 304 bytes starting 0, 0, 1, 44; a null pkt
	 * throws NullPointerException.
	 */
	public void setFirstPacket(byte[] pkt) {
		byte [] lenb = intToBytes(pkt.length); // 4个字节
		firstPacket = new byte[pkt.length + 4];
		System.arraycopy(lenb, 0, firstPacket, 0, 4);
		System.arraycopy(pkt, 0, firstPacket, 4, pkt.length);
		// Marking the packet pending makes isReadable false, so an open connection ends after its
		// current read and the reconnect sends the new packet.
		firstPacketPending = true;
	}
	
	/**
	 * Only a real change wakes the waiter.
	 */
	public void deactivate() {
		if (active) {
			active = false;
			waiter.wakeUp();
		}
	}
	
	public void setHeartbeatPacket(byte[] pkt) {
		byte [] lenb = intToBytes(pkt.length); // 4个字节
		heartbeatPacket = new byte[pkt.length + 4];
		System.arraycopy(lenb, 0, heartbeatPacket, 0, 4);
		System.arraycopy(pkt, 0, heartbeatPacket, 4, pkt.length);
	}
	
	/**
	 * Wakes run from its waitFor(0) pause or cuts a reconnect delay short.
	 */
	public void activate() {
		if (!active) {
			active = true;
			waiter.wakeUp();
		}
	}
	
	private LinkedList pendingPackets = new LinkedList();
	
	@Override
	public void run() {
		running = true;
		while (running) {
			if (!isActive()) {
				Logger.d("SocketThread", "pause myself and wait for event.");
				// Blocks until activate, deactivate or shutdown calls wakeUp.
				waiter.waitFor(0);
			}
			
			// A socket left from the last pass is closed before running is checked, so a shutdown
			// during the wait leaves nothing open.
			socketLock.lock();
			if (null != socket) {
				Logger.d("SocketThread", "closing the old socket.");
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			inputStream = null;
			outputStream = null;
			socketLock.unlock();
			
			if (!running) {
				return;
			}
			
			// The lock stays held through the connect, which has a 60000 ms limit, and through the
			// first write, so shutdown blocks until the attempt ends.
			socketLock.lock();
			socket = new Socket();
			try {
				Logger.d("SocketThread", "connecting to :"+
						PushClientService.serverHost + ":" + PushClientService.serverPort);
				socket.connect(new InetSocketAddress(PushClientService.serverHost, PushClientService.serverPort), 1000*60);
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				Logger.d("SocketThread", "connected to :"+
						PushClientService.serverHost + ":" + PushClientService.serverPort);
				                           // 第一包数据发送
				if (null != firstPacket) {
					// Nothing is read back here, so stateConnected only means the connect and this
					// write succeeded.
					outputStream.write(firstPacket);
				    Logger.d("SocketThread", "sending first packet:\n"
				    		+firstPacket.toString());
					state = stateConnected;
					firstPacketPending = false; // already sent
					lastSendTime = System.currentTimeMillis();
				} else {
					// Without a first packet the attempt goes to the backoff branch, but the
					// listener hears nothing.
					Logger.e("SocketThread", "!!!!! first packet not set, shit !!!!!\n");
				    state = stateBroken;
				}
			} catch (IOException e) {
				e.printStackTrace();
				state = stateBroken;
				if (null != stateListener) {
					stateListener.onStateChanged(state, "connect failed: "+e.getMessage());
				}
			}
			socketLock.unlock();
			
			// normally , if it can be connected. it at least means the server accept the request.
			if (state == stateConnected) {
				
				// reset the delay times;
				currentReconnectDelayMs = reconnectStepMs;
				
				// begin process events.
				try {
					// Bounding each read lets readLoop wake on an idle link and send heartbeats.
					socket.setSoTimeout(readTimeoutMs);
				} catch (SocketException e) {
					e.printStackTrace();
				}
				readLoop();
				socketLock.lock();
				inputStream = null;
				outputStream = null;
				try {
					socket.close();
				} catch (IOException e) {
					
				}
				socket = null;
				socketLock.unlock();
				
				// so, now we should try to re-connect to the server.
				if(!keepAliveOff && isActive()) {
					Logger.d("SocketThread", "keepalive false. closeing socket. next reconnection in "+keepAliveInterval);
					waiter.waitFor(keepAliveInterval);
				} else {
					if (isActive()) {
						// there's something wrong about this. delay it 
						Logger.d("SocketThread", "something wrong, delay reconnection");
						waiter.waitFor(reconnectStepMs);
					}
				}
				// okay , re-connecting.
				
			} else {
				// connection failed, delay reconnection with a growing interval.
				if (isActive()) {
					Logger.d("SocketThread", "connection failed. reconnection will be trigger in "+currentReconnectDelayMs);
					waiter.waitFor(currentReconnectDelayMs);
					// The delay grows after waiting, so the first failure waits 10000 ms, not
					// 20000.
					if ((currentReconnectDelayMs+=reconnectStepMs) > maxReconnectDelayMs) {
						currentReconnectDelayMs = maxReconnectDelayMs;
					}
				}
			}
		}
		Logger.d("SocketThread", "exiting");
		// A failed connect leaves its unconnected socket set, so it is closed here.
		if (null != socket) {
			Logger.d("SocketThread", "clear socket.");
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
	
}
