// Stand-in for the serial service and device under Robolectric: files serve as ports.
package stubs;

import android.hardware.ISerialManager;
import android.hardware.SerialPort;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialService extends ISerialManager.Stub {
	public static String[] sPorts;

	public String[] getSerialPorts() {
		return sPorts;
	}

	/**
	 * Unlike Android's service, this skips the permission check and the check that name is a
	 * listed port, and a missing file gives null.
	 */
	public ParcelFileDescriptor openSerialPort(String name) {
		File file = new File(name);
		try {
			return file.exists() ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE) : null;
		}
		catch (IOException e) {
			return null;
		}
	}

	@Implements(SerialPort.class)
	public static class Port {
		private FileDescriptor mFd;

		@Implementation
		protected void native_open(FileDescriptor fd, int speed) {
			mFd = fd;
		}

		@Implementation
		protected int native_read_array(byte[] buffer, int length) throws IOException {
			return Math.max(new FileInputStream(mFd).read(buffer, 0, length), 0);
		}

		@Implementation
		protected void native_write_array(byte[] buffer, int length) throws IOException {
			new FileOutputStream(mFd).write(buffer, 0, length);
		}
	}
}
