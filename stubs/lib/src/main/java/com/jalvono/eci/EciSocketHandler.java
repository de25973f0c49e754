/*
 * Stand-in for the maker's ECI client library (com.jalvono.eci): the TCP/IP socket protocol
 * handler, which talks to the ECI daemon (stubs/servers holds its stand-in). The framing on the
 * socket is the stand-in's own.
 */
package com.jalvono.eci;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Carries ECI calls over a socket to the daemon at the connection's node (host) and resource
 * (port). A call and its answer are each one message: a head string, then the parameters. The
 * head of a call is the function; the head of an answer is null, or the failure of the call.
 * Strings are sent as their UTF-8 length (-1 for null) and bytes.
 */
public class EciSocketHandler implements EciProtocolHandler
{
    private final Socket mSocket;

    private final DataInputStream mIn;

    private final DataOutputStream mOut;

    /** Connects to the daemon within <code>timeout</code> ms (0: no limit). */
    public EciSocketHandler(EciConParams params, int timeout) throws IOException
    {
        mSocket = new Socket();
        mSocket.connect(new InetSocketAddress(params.getNode(), Integer.parseInt(params.getResource())), timeout);
        mIn = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
        mOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
    }

    /**
     * @throws CallException if the daemon answers with a failure
     * @throws ConnectionException if the connection is lost
     */
    public synchronized EciPacket call(String function, EciPar par) throws IOException, IllegalStateException
    {
        String failure;
        EciPar result;
        try
        {
            write(mOut, function, par);
            failure = readString(mIn);
            result = read(mIn);
        }
        catch (IOException e)
        {
            mSocket.close();
            throw new ConnectionException("Lost the connection to " + mSocket.getRemoteSocketAddress() + ": " + e, e);
        }
        if (failure != null)
        {
            throw new CallException(failure);
        }
        return new EciPacket(function, result);
    }

    public void close() throws IOException, IllegalStateException
    {
        mSocket.close();
    }

    public void setEncoding(String encoding) throws UnsupportedEncodingException
    {
        if (!Charset.isSupported(encoding))
        {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    /** @param timeout the time in ms to wait for an answer, 0 for no limit */
    public void setTimeout(int timeout)
    {
        try
        {
            mSocket.setSoTimeout(timeout);
        }
        catch (SocketException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Writes and flushes a message: the head and the parameters (none if <code>par</code> is null). */
    public static void write(DataOutputStream out, String head, EciPar par) throws IOException
    {
        writeString(out, head);
        int num = par == null ? 0 : par.getParNum();
        out.writeInt(num);
        for (int i = 1; i <= num; i++)
        {
            out.writeInt(par.getList(i).size());
            for (String value : par.getList(i))
            {
                writeString(out, value);
            }
        }
        out.flush();
    }

    /** Reads the parameters of a message, after its head. */
    public static EciPar read(DataInputStream in) throws IOException
    {
        Vector<String[]> pars = new Vector<String[]>();
        for (int num = in.readInt(); num > 0; num--)
        {
            String[] values = new String[in.readInt()];
            for (int i = 0; i < values.length; i++)
            {
                values[i] = readString(in);
            }
            pars.add(values);
        }
        EciParBuffer buffer = new EciParBuffer();
        buffer.addNew(pars);
        return new EciPar(buffer);
    }

    /** Reads a string (the head of a message). */
    public static String readString(DataInputStream in) throws IOException
    {
        int length = in.readInt();
        if (length < 0)
        {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeString(DataOutputStream out, String value) throws IOException
    {
        if (value == null)
        {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
