package com.jalvono.plmapi.api;

import com.jalvono.share.lang.Encoding;
import com.jalvono.share.lang.StringHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.sf.retrotranslator.runtime.java.lang._Integer;

import org.apache.commons.codec.binary.Base64;

/**
 * <p>Compression helper. Supports ZIP, GZIP, and Zlib stream compression.</p>
 * 
 */
@SuppressWarnings("unchecked")
public final class CompressionHelper
{
	/** Compression level: BEST SPEED */
	public static final int LEVEL_FAST =  1; 
	
	/** Compression level: BEST COMPRESSION */
	public static final int LEVEL_BEST = 9;
	
	/** Compression level: DEFAULT COMPRESSION */
	public static final int LEVEL_DEFAULT = -1;
	
	/** NO COMPRESSION **/
	public static final int LEVEL_NONE = 0;
	
	/** Compression strategy: DEFAULT **/
	public static final int STRATEGY_DEFAULT = 0;
	
	/** ZIP Compression Type constant **/
	public static final String TYPE_ZIP = "zip"; 
	
	/** Zlib Compression Type constant */
	public static final String TYPE_ZLIB = "zlib"; 
	
	/** GZIP Compression Type constant **/
	public static final String TYPE_GZIP = "gzip"; 
	
	/** NO Compression Type constant **/
	public static final String TYPE_NONE = "none"; 
	
	
	/** Default encoding. **/
	public static final String DEFAULT_ENCODING = Encoding.getInstance().getEncoding();
	
	
	
	
	/** Read buffer size for the decompression streams. */
	private static final int BUFFER_SIZE = 1024;
	
	/** Compression property names. */
	protected static final String PROP_COMPRESSION_FLAG = PlmConstants.PLM_API_PREFIX + ".compression.flag";
	/**
	 * These three keys and PROP_COMPRESSION_FLAG share the PlmConstants.PLM_API_PREFIX prefix, so
	 * changing that prefix renames every compression property.
	 */
	protected static final String PROP_COMPRESSION_TYPE = PlmConstants.PLM_API_PREFIX + ".compression.type";
	protected static final String PROP_COMPRESSION_STRATEGY = PlmConstants.PLM_API_PREFIX + ".compression.strategy";
	protected static final String PROP_COMPRESSION_LEVEL = PlmConstants.PLM_API_PREFIX + ".compression.level";
	
	
	
	
	/**
	 * Static helper, not instantiable.
	 */
	private CompressionHelper()
	{
		// Do nothing
	}	


	/**
	 * Compress a string using the specified codec and compression algorithm.
	 * 
	 * @param str that needs to be compressed
	 * @param encoding
	 * @param type
	 * @param level
	 * @param strategy
	 * 
	 * @return compressed bytes
	 * 
	 * @throws IOException
	 */
	public static byte[] getCompressedBytes(String str, String encoding, 
										String type, int level, int strategy) throws IOException
	{		
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		// The same charset must be given to getUnCompressedStrFromBase64EncodedStr to get the text
		// back.
		byte [] b = str.getBytes(encoding);
		return compress(b, type, level, strategy);		
	}
	
	
	/**
	 * Compress a string using the specified codec and compression algorithm.
	 * 
	 * @param str that needs to be compressed
	 * @param encoding
	 * @param type
	 * @param level
	 * @param strategy
	 * 
	 * @return compressed and then converted to base64 String
	 * 
	 * @throws IOException
	 */
	public static String getCompressedBase64EncodedStr(String str, String encoding, 
										String type, int level, int strategy) throws IOException
	{		
		// A null str throws NullPointerException before any compression starts.
		byte [] b = str.getBytes(encoding);
		b = compress(b, type, level, strategy);
		
		// Convert to base64
		return new String(Base64.encodeBase64(b));
	}
	

	/**
	 * Compress bytes using the given compression type.
	 *
	 * @param  bytes the bytes to compress
	 *
	 * @return the compressed bytes
	 * @throws IOException
	 *
	 */
	public static byte [] compress(byte [] bytes, String type, int level, int strategy) 
			throws IOException 
	{
		// Types are compared with equals, so the match is case sensitive: "ZIP" passes this check
		// and then fails as unsupported.
		if (StringHelper.isEmpty(type))
			throw new IOException("No compression algorithm was specified.");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Levels outside 0..9 are skipped, so LEVEL_DEFAULT (-1) or the -1 from
		// getCompressionLevel leaves the stream's own default level.
		if (TYPE_ZIP.equals(type))
		{
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(baos));
			
			// Only set the level if the is set to a valid value.
			if (LEVEL_NONE <= level && level <= LEVEL_BEST)
				zos.setLevel(level);
			
			// Single entry named by the current time.
			zos.putNextEntry(new ZipEntry(String.valueOf(System.currentTimeMillis())));
			zos.write(bytes);
			zos.flush();
			// Closing writes the central directory and flushes the buffered bytes into baos.
			// Reading baos before this would give an incomplete archive.
			zos.close();
		}
		else if (TYPE_GZIP.equals(type))
		{
			GZIPOutputStream gos = new GZIPOutputStream(new BufferedOutputStream(baos));
			gos.write(bytes);
			// finish writes the GZIP trailer, and close then pushes the buffered bytes into baos.
			gos.finish();
			gos.close();
		}
		else if (TYPE_ZLIB.equals(type))
		{

			// A new Deflater starts at default level and default strategy. Level -1 is not
			// applied, so it stays at default.
			Deflater deflater = new Deflater();
			
			// Only set the level if the is set to a valid value.
			if (LEVEL_NONE <= level && level <= LEVEL_BEST)
				deflater.setLevel(level);
			
			// Only set the strategy if the is set to a valid value.
			try
			{
				// An unknown strategy throws IllegalArgumentException, which is swallowed so the
				// default strategy remains.
				deflater.setStrategy(strategy);
			}
			catch (IllegalArgumentException iae)
			{
				// An invalid strategy is ignored.
			}
			
			// The deflater is passed in so the level and strategy set above apply to this stream.
			DeflaterOutputStream deflateOs = new DeflaterOutputStream(new BufferedOutputStream(baos), deflater);		
			deflateOs.write(bytes);
			deflateOs.finish();
			deflateOs.close();
			deflater.end();
		}		
		else
			throw new IOException ("Unsupported compression algorithm " + type + " was invoked.");

		// Every branch has closed its stream by now, so all compressed bytes have reached baos.
		return baos.toByteArray();
	}


	/**
	 * Perform an inflation using a byte array as our source.
	 *
	 * @param  b the bytes to decompress
	 *
	 * @return the decompressed bytes
	 * @throws IOException
	 *
	 */
    public static byte[] decompress(byte[] b, String type) throws IOException
    {    
		// The type is checked before any stream is built, so an empty type never touches the
		// input.
		if (StringHelper.isEmpty(type))
			throw new IOException("No compression algorithm was specified.");
		
    	int readlen = 0;
    	ByteArrayInputStream bais = new ByteArrayInputStream(b);
     	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		// creates buffered output streaming for better performance
		BufferedOutputStream bPs = new BufferedOutputStream(baos);
		InputStream is = null;
		
		// Buffer for reading from inflator 
		byte[] buffer = new byte[BUFFER_SIZE];		
		
		// For Zip
		if (TYPE_ZIP.equals(type))
		{
			// Only the first entry is read and any later entries are dropped. An archive with no
			// entries gives an empty array.
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(bais));
			
			// Read only the first entry
			if (null != zis.getNextEntry())
			{
				while ((readlen = zis.read(buffer, 0, BUFFER_SIZE)) != -1)
				{				
					bPs.write(buffer, 0, readlen);
				}
			}
			
			// Flush the output stream
			bPs.flush();
			
			zis.close();
	    	
			// byte array of inflated bytes
			return baos.toByteArray();
		}
		
		// GZIPInputStream reads the header in its constructor, so input that is not GZIP fails
		// here with an IOException.
		if (TYPE_GZIP.equals(type))
			is = new GZIPInputStream(new BufferedInputStream(bais));
			
		// Only one of these two matches, and any other type leaves is null, which leads to the
		// unsupported branch below.
		if (TYPE_ZLIB.equals(type))
			is = new InflaterInputStream(new BufferedInputStream(bais));
		
		// GZip and Zlib support...
		if (null != is)
		{
			try
			{
				// inflate bytes from stream to stream
				while( (readlen = is.read( buffer, 0, BUFFER_SIZE)) != -1)
				{		
					bPs.write( buffer, 0, readlen);
				}
				
				// Flush the output stream
				bPs.flush();
			}
			finally
			{
				is.close();
			}
			
			return baos.toByteArray();
		}
		
		// Doest support compression algorithm
		else
			throw new IOException ("Unsupported decompression algorithm " + type + " was invoked.");    	
    }    
    
    
    /**
     * Get a description of current informaion for logging out 
     * 
     * @param type
     * @param level
     * @param strategy
     * 
     * @return
     */
    public static String getDescriptionStr(String type, int level, int strategy)
    {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("Compression format - " + type);

    	if (TYPE_ZIP.equals(type))  
    	{
			sb.append("    Compression Level - " + level + 
			    " (Tip- Range from 0=no compression to 9=best compression)");
		} 
		else if (TYPE_GZIP.equals(type))  
		{
			sb.append(".");
		} 
		else if (TYPE_ZLIB.equals(type)) {
			// _Integer.valueOf(level).intValue() equals level, so this compares level with 9.
			// BEST_SPEED is 1 and DEFAULT_COMPRESSION is -1.
			if (Deflater.BEST_COMPRESSION == _Integer.valueOf(level).intValue()) {
				sb.append("    Compression Level - Deflater.BEST_COMPRESSION");
			} else if (Deflater.BEST_SPEED == _Integer.valueOf(level).intValue()) {
				sb.append("    Compression Level - Deflater.BEST_SPEED");
			} else if (Deflater.DEFAULT_COMPRESSION == _Integer.valueOf(level).intValue()) {
				sb.append("    Compression Level - Deflater.DEFAULT_COMPRESSION");
			} else {
				sb.append("    Compression Level - " + level);
			}

			// A strategy outside the three Deflater constants adds nothing to the text.
			if (Deflater.DEFAULT_STRATEGY == _Integer.valueOf(strategy).intValue()) {
				sb.append("    Compression Algorithm - Deflater.DEFAULT_STRATEGY");
			} else if (Deflater.FILTERED == _Integer.valueOf(strategy).intValue()) {
				sb.append("    Compression Algorithm - Deflater.FILTERED");
			} else if (Deflater.HUFFMAN_ONLY == _Integer.valueOf(strategy).intValue()) {
				sb.append("    Compression Algorithm - Deflater.HUFFMAN_ONLY");
			}
		}
    	
    	return new String(sb);
    }
    
    
	public static String getUnCompressedStrFromBase64EncodedStr(String str, String encoding, 
									String type) throws IOException
	{
		// Base64 text is ASCII, so the platform default charset used by getBytes reads it the same
		// way.
		byte[] b = decompress(Base64.decodeBase64(str.getBytes()), type);
		
		return new String(b, encoding);
	}
    
    
	/**
	 * Names are matched without case. Null or unknown names give DEFAULT_COMPRESSION (-1), which
	 * compress leaves unapplied for ZIP and ZLIB. For example, "none" gives 0 and "best" gives 9.
	 */
	public static int getCompressionLevel(String level) {
		if ("best".equalsIgnoreCase(level)) {
			return Deflater.BEST_COMPRESSION;
		} else if ("default".equalsIgnoreCase(level)) {
			return Deflater.DEFAULT_COMPRESSION;
		} else if ("fast".equalsIgnoreCase(level)) {
			return Deflater.BEST_SPEED;
		} else if ("none".equalsIgnoreCase(level)) {
			return Deflater.NO_COMPRESSION;
		} else {
			return Deflater.DEFAULT_COMPRESSION;
		}
	}
	
	
	
	
	
	/**   
 	* The Deflater class performs ZLIB compression. This is the default	
 	* strategy.
 	 */
	protected static final String ZLIB_DEFAULT_STRATEGY = String.valueOf(Deflater.DEFAULT_STRATEGY);
	
	/**
	 * This strategy is for data produced by a filter. Filtered data consists mostly
	 * of small values with a somewhat random distribution. 
	 */
	protected static final String ZLIB_FILTERED_STRATEGY = String.valueOf(Deflater.FILTERED);
	
	/**
	 * This strategy forces Huffman encoding only (no string matching).
	 */
	protected static final String ZLIB_HUFFMAN_ONLY_STRATEGY = String.valueOf(Deflater.HUFFMAN_ONLY);
	

	/** Compression level: Best Compression */
	protected static final String ZLIB_LEVEL_BEST_COMPRESSION = String.valueOf(Deflater.BEST_COMPRESSION);
	
	/** Deflator Constant: Best Speed */
	protected static final String ZLIB_LEVEL_BEST_SPEED = String.valueOf(Deflater.BEST_SPEED);
	
    /** Deflator constant for default compression level. */
    protected static final String ZLIB_LEVEL_DEFAULT_COMPRESSION = String.valueOf(Deflater.DEFAULT_COMPRESSION);
    
    
    // Compression levels as strings.
	protected static final String COMPRESSION_LEVEL_0 = String.valueOf(0); 
	protected static final String COMPRESSION_LEVEL_1 = String.valueOf(1);
	protected static final String COMPRESSION_LEVEL_2 = String.valueOf(2);
	protected static final String COMPRESSION_LEVEL_3 = String.valueOf(3);
	protected static final String COMPRESSION_LEVEL_4 = String.valueOf(4);
	protected static final String COMPRESSION_LEVEL_5 = String.valueOf(5);
	protected static final String COMPRESSION_LEVEL_6 = String.valueOf(6);
	protected static final String COMPRESSION_LEVEL_7 = String.valueOf(7);
	protected static final String COMPRESSION_LEVEL_8 = String.valueOf(8);
	protected static final String COMPRESSION_LEVEL_9 = String.valueOf(9);

    
    
	/** Encoding and threshold property names. */
	protected static final String PROP_ENCODING_COMPRESSION = PlmConstants.PLM_API_PREFIX + ".compression.encoding";
	protected static final String PROP_COMPRESSION_THRESHOLD = PlmConstants.PLM_API_PREFIX + ".compression.threshold";

	
	/** UTF-8 encoding constant. DIRECT ASSUMPTION DON'T CHANGE. **/
	protected static final String DEFAULT_ENCODING_COMPRESSION =  "UTF-8";
}
