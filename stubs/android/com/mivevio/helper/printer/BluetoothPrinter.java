// Stand-in for the Bluetooth printer SDK's printer object (what PrinterClassFactory.create hands
// out), over Android's Bluetooth API. The printer itself is whatever device it connects to by
// serial-port (RFCOMM) socket; every raster it sends is also kept in BluetoothPrinter.printed.
// stateHandler: what 1 (state change) with arg1 6 = connected, 5 = connection failed; what 2 with
// the bytes the printer sent back (obj, length in arg1). scanHandler: what 1 with each Device found
// (paired devices first, then those discovery finds), what 2 when discovery finishes.
package com.mivevio.helper.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothPrinter implements PrinterClass {
	/** Every raster command sent to a connected printer, oldest first. */
	public static final List<byte[]> printed = Collections.synchronizedList(new ArrayList<byte[]>());

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int MESSAGE_READ = 2;
	private static final int CONNECT_FAILED = 5;
	private static final int CONNECTED = 6;
	private static final int DEVICE_FOUND = 1;
	private static final int SCAN_FINISHED = 2;
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Context context;
	private final Handler stateHandler;
	private final Handler scanHandler;
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final List<Device> devices = new ArrayList<Device>();
	private BroadcastReceiver scanReceiver;
	private volatile int state = STATE_NONE;
	/** The current connection's thread: it connects, then sends in order. */
	private ExecutorService io;
	private BluetoothSocket socket;
	private OutputStream out;
	private Thread reader;

	BluetoothPrinter(Context context, Handler stateHandler, Handler scanHandler) {
		this.context = context.getApplicationContext();
		this.stateHandler = stateHandler;
		this.scanHandler = scanHandler;
	}

	/** Turns Bluetooth on, or asks the user to when the system does not let the app. */
	@Override
	public boolean open(Context context) {
		if (adapter == null) {
			return false;
		}
		if (!adapter.isEnabled() && !adapter.enable()) {
			context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
		return adapter.isEnabled();
	}

	@Override
	public boolean IsOpen() {
		return adapter != null && adapter.isEnabled();
	}

	@Override
	public void scan() {
		if (!IsOpen()) {
			return;
		}
		stopScan();
		devices.clear();
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			found(device);
		}
		scanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					found((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
				} else {
					stopScan();
					scanHandler.sendEmptyMessage(SCAN_FINISHED);
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(scanReceiver, filter);
		adapter.startDiscovery();
	}

	@Override
	public void stopScan() {
		if (scanReceiver != null) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
	}

	private void found(BluetoothDevice bluetoothDevice) {
		for (Device known : devices) {
			if (known.getDeviceAddress().equals(bluetoothDevice.getAddress())) {
				return;
			}
		}
		Device device = new Device(bluetoothDevice.getName(), bluetoothDevice.getAddress());
		devices.add(device);
		scanHandler.obtainMessage(DEVICE_FOUND, device).sendToTarget();
	}

	/** The devices of the last scan. */
	@Override
	public List<Device> getDeviceList() {
		return new ArrayList<Device>(devices);
	}

	/** Drops any connection and connects to the device in the background; the result comes to stateHandler. */
	@Override
	public synchronized boolean connect(String address) {
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			stateHandler.obtainMessage(MESSAGE_STATE_CHANGE, CONNECT_FAILED, -1).sendToTarget();
			return false;
		}
		disconnect();
		final BluetoothDevice device = adapter.getRemoteDevice(address);
		final ExecutorService connection = Executors.newSingleThreadExecutor();
		io = connection;
		state = STATE_CONNECTING;
		connection.execute(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					adapter.cancelDiscovery();
					s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
					s.connect();
					connected(connection, s);
				} catch (IOException e) {
					close(s);
					failed(connection);
				}
			}
		});
		return true;
	}

	private synchronized void connected(final ExecutorService connection, BluetoothSocket s) throws IOException {
		if (io != connection) {
			s.close();
			return;
		}
		socket = s;
		out = s.getOutputStream();
		final InputStream in = s.getInputStream();
		reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(connection, in);
			}
		});
		reader.setDaemon(true);
		reader.start();
		state = STATE_CONNECTED;
		stateHandler.obtainMessage(MESSAGE_STATE_CHANGE, CONNECTED, -1).sendToTarget();
	}

	private synchronized void failed(ExecutorService connection) {
		if (io != connection) {
			return;
		}
		io.shutdown();
		io = null;
		state = STATE_NONE;
		stateHandler.obtainMessage(MESSAGE_STATE_CHANGE, CONNECT_FAILED, -1).sendToTarget();
	}

	private void read(ExecutorService connection, InputStream in) {
		byte[] buffer = new byte[256];
		try {
			int n;
			while ((n = in.read(buffer)) > 0) {
				stateHandler.obtainMessage(MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
			}
		} catch (IOException e) {
			// the connection ended
		}
		synchronized (this) {
			if (io == connection) {
				disconnect();
			}
		}
	}

	@Override
	public synchronized boolean disconnect() {
		state = STATE_NONE;
		if (io != null) {
			io.shutdownNow();
			io = null;
		}
		if (reader != null) {
			reader.interrupt();
			reader = null;
		}
		close(socket);
		socket = null;
		out = null;
		return true;
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	@Override
	public int getState() {
		return state;
	}

	/** Queues the bitmap's raster for the connected printer; false when not connected. */
	@Override
	public synchronized boolean printImage(Bitmap bitmap) {
		if (state != STATE_CONNECTED) {
			return false;
		}
		final byte[] data = new PrintService().getImage(bitmap);
		final OutputStream stream = out;
		printed.add(data);
		io.execute(new Runnable() {
			@Override
			public void run() {
				send(stream, data);
			}
		});
		return true;
	}

	/** Sends in pieces, waiting while the printer has said its buffer is full. */
	private static void send(OutputStream stream, byte[] data) {
		try {
			for (int off = 0; off < data.length; off += 512) {
				while (PrintService.isFUll) {
					Thread.sleep(20);
				}
				stream.write(data, off, Math.min(512, data.length - off));
			}
			stream.flush();
		} catch (IOException | InterruptedException e) {
			// the connection ended; the reader notices it
		}
	}
}
