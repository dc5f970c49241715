/*
 * Drives UART through failed opens, a successful open, a read, a write and a close, against a
 * serial service registered under Robolectric whose port names are file paths.
 */
package com.melnovex.tablet.android.lib.uart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.hardware.ISerialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.SerialService;

@RunWith(RobolectricTestRunner.class)
public class UARTTest {
	@Test
	public void talksToDevice() throws Exception {
		Path device = Files.createTempFile("tty", null);
		Files.writeString(device, "OK\r\n");
		ShadowServiceManager.addBinderService(Context.SERIAL_SERVICE, ISerialManager.class, new SerialService());
		UART uart = new UART();
		uart.init(RuntimeEnvironment.getApplication());
		// Before any port list is set, opening index 0 returns -1.
		assertEquals(-1, uart.openUART(0, 9600));
		SerialService.sPorts = new String[] {"/no/such/tty", device.toString()};
		// Index 0 names a file that does not exist, so no descriptor comes back and the open
		// returns -2.
		assertEquals(-2, uart.openUART(0, 9600));
		assertEquals(0, uart.openUART(1, 9600));
		assertEquals("OK\r\n", uart.readUART());
		uart.writeUART("AT\r");
		// The write lands after the text already read because both streams share the descriptor's
		// file offset.
		assertEquals("OK\r\nAT\r", Files.readString(device));
		// The offset is now at end of file, so the stub reads zero bytes and readUART returns
		// null.
		assertNull(uart.readUART());
		uart.closeUART();
	}
}
