/*
 * Fetches the ICY metadata of a radio stream once and splits its StreamTitle into artist and
 * title. getArtist and getTitle go through getMetadata, which fetches only while no map is cached,
 * while refreshMeta always fetches again. The fetch asks the server to insert metadata, reads the
 * audio interval from the icy-metaint header, skips that many bytes to the first metadata block
 * and parses it into key/value pairs. setStreamUrl clears the cached map and the error flag.
 */
package an.Radio80;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMeta<Message> {

	private boolean isError;
	
	protected URL streamUrl;
	private Map<String, String > metadata;
	
	public IcyStreamMeta(URL streamUrl) {
		this.setStreamUrl(streamUrl);
		isError = false;
	}
		
	public String getArtist() {
		Map<String, String > metadata = getMetadata();
		if (metadata != null) {
			if (!metadata.containsKey("StreamTitle"))
				return "";
			
			String streamTitle = metadata.get("StreamTitle");
			// Artist is the text before the first '-', so 'Band - Song' gives 'Band'; with no '-',
			// or one at position 0, the whole title is used.
			String artist = streamTitle.indexOf("-") > 0 ? 
				streamTitle.substring(0, streamTitle.indexOf("-")) : streamTitle;
			return artist.trim();
		}
		return "";
	}
	
	public String getTitle() {
		Map<String, String > metadata = getMetadata();
		if (metadata != null) {
			if (!metadata.containsKey("StreamTitle"))
				return "";
			
			String streamTitle = metadata.get("StreamTitle");
			// With no '-', indexOf gives -1 and the +1 makes it 0, so the whole title is returned;
			// 'Band - Song' gives 'Song'.
			String title = streamTitle.substring(streamTitle.indexOf("-")+1);
			return title.trim();
		}
		return "";
	}
	
	public Map<String, String> getMetadata() {
		try {
			// Fetches only on first use; a failed fetch leaves metadata null, so the next call
			// tries again.
			if (metadata == null)
				refreshMeta();
		} catch (Exception e) {
			return null;
		}
		return metadata;
	}
	
	public void refreshMeta() {
		retreiveMetadata();
	}


	private void retreiveMetadata() {
		InputStream inputStream = null;
		DataInputStream sin = null;
		try {
			URLConnection con = streamUrl.openConnection();
            // Icy-MetaData: 1 asks the server to insert metadata blocks into the audio it sends.
            con.setRequestProperty("Icy-MetaData", "1");
			con.setRequestProperty("Connection", "close");
			con.connect();

			Map<String, List<String>> headers = con.getHeaderFields();

			inputStream = con.getInputStream();
			// Reads the head a byte at a time, so the audio after it is still counted from inputStream.
			sin = new DataInputStream(inputStream);

			int metaDataOffset = 0;
			int countHeader = 0;
			if(!headers.containsKey("icy-metaint")) {
				// Header not delivered by the connection: scan the stream start for it
				StringBuilder sb = new StringBuilder();
				String line;
				// Reads at most 100 lines and stops at the blank line that ends the header block.
				while( ((line=sin.readLine())!=null) && countHeader<100) {
					countHeader++;
					sb.append(line).append("\r\n");
					if(sb.length()>5) 
						if (sb.substring(sb.length()-4,sb.length()).equals("\r\n\r\n"))
							break;
				}
				
	            Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
	            Matcher m = p.matcher(sb.toString());
				if (m.find()) {
					String metaD = m.group(2);
					metaDataOffset = Integer.parseInt(metaD);
				}
			} else {
				metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
			}
			
	        Log.d("RADIOLOG2", "Count header: " + countHeader);

			// In case no data was sent
			if(metaDataOffset == 0) {
				// Offset 0 means no metadata interval was found; this is the only place isError is
				// set to true.
				isError = true;
				return;
			}

			Log.d("RADIOLOG", "Offset: " + metaDataOffset);

			// Read metadata
			int count = 0;
			int metaDataLength = 4080; // 4080 is the max length
			byte [] bytes = new byte[1];
			List<Byte> list = new LinkedList<Byte> ();
			while(inputStream.read(bytes)>=0) {
				count++;

				// Length of the metadata
				if(count == metaDataOffset + 1) {
					// The byte right after offset audio bytes gives the block length in 16-byte
					// units.
					metaDataLength = bytes[0] * 16;
				}

				// Example: offset 16000 with length byte 3 gives 48 bytes, collected at counts
				// 16002 to 16049; NUL padding bytes are dropped.
				if(count > metaDataOffset + 1 && count <= (metaDataOffset + 1 + metaDataLength)) {
					if(bytes[0] != '\0') {
						list.add(Byte.valueOf(bytes[0]));
					}
				}

				// Stops after the last metadata byte, and also after 100000 bytes; the loop
				// condition ends it at end of stream.
				if(count > (metaDataOffset + metaDataLength) || count > 100000) {
					break;
				}
			}
			
			byte [] mBytes = new byte[list.size()];
			for(int i=0;i<list.size();i++) {
				mBytes[i] = list.get(i).byteValue();
			}

			
			String text = new String(mBytes, 0, mBytes.length, "utf-8");

			Log.d("RADIOLOG", "Bytes size " + list.size());
			Log.d("RADIOLOG", "Bytes count " + count);
			Log.d("RADIOLOG", "Metadata " + text);
			
			metadata = parseMetadata(text.toString());
			Log.d("RADIOLOG", metadata.toString());

			
			inputStream.close();
			sin.close();
		} catch (Exception e) {
			Log.d("RADIOLOG", e.toString());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (sin != null)
					sin.close();
			} catch (Exception e) {}
		}

	}

	public boolean isError() {
		return isError;
	}

	public URL getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(URL streamUrl) {
		// Clearing the map makes the next getMetadata fetch from the new URL.
		this.metadata = null;
		this.streamUrl = streamUrl;
		this.isError = false;
	}

	/**
	 * Keeps only parts shaped key='value' with a letters-only key, so StreamTitle='Band -
	 * Song';StreamUrl=''; gives StreamTitle 'Band - Song' and an empty StreamUrl.
	 */
	public static Map<String, String> parseMetadata(String metaString) {
		Map<String, String> metaData = new HashMap<String, String>();

		String[] metaParts = metaString.split(";");
		Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
		Matcher m;

		for (int i = 0; i < metaParts.length; i++) {
			m = p.matcher(metaParts[i]);
			if (m.find()) {
				metaData.put(m.group(1), m.group(2));
			}
		}

		return metaData;
	}
	
}
