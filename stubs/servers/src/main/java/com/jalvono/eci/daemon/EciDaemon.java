/*
 * Stand-in for the maker's ECI daemon: the server that TCP_IP sessions talk to, over the socket
 * framing of the ECI stand-in's EciSocketHandler. It hands the calls of each client to the PLM
 * connector, the way the in-process PlmApiConnectorHandler does.
 */
package com.jalvono.eci.daemon;

import com.jalvono.eci.CallException;
import com.jalvono.eci.EciPar;
import com.jalvono.eci.EciParBuffer;
import com.jalvono.eci.EciSocketHandler;
import com.jalvono.plmapi.connector.sdk.SdkConnector;
import com.jalvono.plmapi.eci.connector.PlmApiConnectorHandler;
import com.jalvono.plmapi.eci.connector.PlmApiConnectorParams;
import com.jalvono.share.trace.Logger;
import com.jalvono.share.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Listens on a loopback port and serves each client in a thread of its own: eci_get_enc and
 * eci_set_enc are answered here, eci_chk_pwd opens a PlmApiConnectorHandler for the client's
 * connector, user and password, and every other call goes to that handler. The connector logs
 * users in remotely, checking their passwords.
 * Start: <code>mvn -pl stubs/servers exec:java -Dexec.mainClass=com.jalvono.eci.daemon.EciDaemon
 * [-Deci.daemon.port=7070]</code>
 */
public class EciDaemon implements Runnable
{
    private static final Logger LOG = Trace.getLogger(EciDaemon.class);

    private final ServerSocket mServer;

    /** Listens on the port (0: any free one). */
    public EciDaemon(int port) throws IOException
    {
        System.setProperty(SdkConnector.SYSPROP_SDK_REMOTE_LOGIN, "true");
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException
    {
        EciDaemon daemon = new EciDaemon(Integer.getInteger("eci.daemon.port", 7070));
        System.out.println("ECI daemon listening on port " + daemon.getPort());
        daemon.run();
    }

    public int getPort()
    {
        return mServer.getLocalPort();
    }

    /** Accepts clients until closed. */
    public void run()
    {
        while (!mServer.isClosed())
        {
            try
            {
                Socket client = mServer.accept();
                Thread thread = new Thread(() -> serve(client), "eci-client-" + client.getPort());
                thread.setDaemon(true);
                thread.start();
            }
            catch (IOException e)
            {
                if (!mServer.isClosed())
                {
                    LOG.error("Accepting a client failed", e);
                }
            }
        }
    }

    public void close() throws IOException
    {
        mServer.close();
    }

    /** Answers the calls of one client until it disconnects, then disconnects its connector. */
    private void serve(Socket client)
    {
        PlmApiConnectorHandler handler = null;
        String encoding = Charset.defaultCharset().name();
        try (Socket socket = client)
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true)
            {
                String function;
                try
                {
                    function = EciSocketHandler.readString(in);
                }
                catch (EOFException e)
                {
                    break;
                }
                EciPar par = EciSocketHandler.read(in);
                EciParBuffer result = new EciParBuffer();
                try
                {
                    if ("eci_get_enc".equals(function))
                    {
                        result.addNew(encoding);
                    }
                    else if ("eci_set_enc".equals(function))
                    {
                        encoding = par.get();
                    }
                    else if ("eci_chk_pwd".equals(function))
                    {
                        handler = open(par);
                        handler.setEncoding(encoding);
                    }
                    else if (handler == null)
                    {
                        throw new CallException("Not logged in: " + function + " before eci_chk_pwd");
                    }
                    else
                    {
                        EciSocketHandler.write(out, null, handler.call(function, par).getResult());
                        continue;
                    }
                    EciSocketHandler.write(out, null, new EciPar(result));
                }
                catch (Exception e)
                {
                    LOG.warn("ECI call " + function + " failed", e);
                    EciSocketHandler.write(out, e.getMessage() == null ? e.toString() : e.getMessage(), null);
                }
            }
        }
        catch (IOException e)
        {
            LOG.warn("Lost client " + client.getRemoteSocketAddress(), e);
        }
        if (handler != null)
        {
            try
            {
                handler.close();
            }
            catch (IOException e)
            {
                LOG.warn("Disconnecting the connector failed", e);
            }
        }
    }

    /**
     * Opens the connector named by eci_chk_pwd's parameters: the encoding, then the application
     * URL, user, password, base URL and partner id (the connector), each encoded by EciEncode.
     */
    private static PlmApiConnectorHandler open(EciPar par) throws IOException
    {
        String encoding = par.get();
        String[] values = new String[5];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = decode(par.getList(i + 2).getFirst(), encoding);
        }
        return new PlmApiConnectorHandler(new PlmApiConnectorParams(null, null, values[4], null, values[1],
            values[2], values[0], values[3], null), 0);
    }

    /** Decodes EciEncode.eci_uuencode's frame: a header line, base64 lines, "====". */
    private static String decode(String value, String encoding) throws UnsupportedEncodingException
    {
        String base64 = value.substring(value.indexOf('\n') + 1, value.lastIndexOf("\n===="));
        return new String(Base64.getMimeDecoder().decode(base64), encoding);
    }
}
