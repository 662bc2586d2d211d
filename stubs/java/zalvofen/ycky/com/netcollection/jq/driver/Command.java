// Stand-in for the JQ printer SDK (JLP351/EXP341 label printers): the stand-in's own command framing on the Bluetooth socket.
package zalvofen.ycky.com.netcollection.jq.driver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * One printer command: 0x1F, an opcode byte, the payload length (16-bit, low byte first), then the
 * payload. In the payload, u16 values are 16-bit low byte first, u8 values one byte, and text is
 * GB2312 running to the end of the payload.
 */
public class Command {

    private final int opcode;
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    public Command(char opcode) {
        this.opcode = opcode;
    }

    public Command u8(int value) {
        payload.write(value);
        return this;
    }

    public Command u16(int value) {
        payload.write(value % 256);
        payload.write(value / 256);
        return this;
    }

    public Command text(String text) {
        try {
            byte[] bytes = text.getBytes("GB2312");
            payload.write(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void send(DeviceDriver driver) {
        int length = payload.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1F);
        out.write(opcode);
        out.write(length % 256);
        out.write(length / 256);
        out.write(payload.toByteArray(), 0, length);
        driver.write(out.toByteArray());
    }
}
