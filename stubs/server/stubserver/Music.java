// Stand-in for the app's music file server (the real one can't be had): serves the four tracks of
// the discover screen by GET at their paths (URL.DISCOVER). Each is a short quiet tone made here
// at start, a one-second 8 kHz 8-bit mono WAV, so it plays wherever the name says .mp3.
package stubserver;

import java.io.ByteArrayOutputStream;

public class Music {

	/** The paths of the four tracks, as URL.DISCOVER.DISCOVER_FIRST to DISCOVER_FOURTH. */
	public static final String[] TRACKS = {
			"group1/M00/00/00/CvtlhlWfqPKAanMtAW4bSOqc59E756.mp3",
			"group1/M00/00/00/Cvtlp1WfqQOAIm1JAWmupwnUApI343.mp3",
			"group1/M00/00/00/Cvtlp1WfqRCADzoCAWtlxxiFe7Y750.mp3",
			"group1/M00/00/00/CvtlhlWfqQqAbJztALlgf1OHimg276.mp3"};
	private static final int[] TONES = {220, 262, 330, 392};
	private static final int RATE = 8000;

	void register(CloudServer s) {
		for (int i = 0; i < TRACKS.length; i++) {
			s.putFile(TRACKS[i], tone(TONES[i]), "audio/x-wav");
		}
	}

	private static byte[] tone(int hz) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('R'); out.write('I'); out.write('F'); out.write('F');
		le(out, 36 + RATE, 4);
		out.write('W'); out.write('A'); out.write('V'); out.write('E');
		out.write('f'); out.write('m'); out.write('t'); out.write(' ');
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // mono
		le(out, RATE, 4);
		le(out, RATE, 4); // bytes per second
		le(out, 1, 2); // block align
		le(out, 8, 2); // bits per sample
		out.write('d'); out.write('a'); out.write('t'); out.write('a');
		le(out, RATE, 4);
		for (int n = 0; n < RATE; n++) {
			out.write(128 + (int) Math.round(24 * Math.sin(2 * Math.PI * hz * n / RATE)));
		}
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((value >> (8 * i)) & 0xff);
		}
	}
}
