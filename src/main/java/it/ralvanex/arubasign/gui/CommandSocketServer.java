/*
 * Lets a later launch of the program hand its arguments to the instance already running, over a
 * loopback socket. The static client side writes one argument per line in UTF-8. The server thread
 * collects lines until end of stream and queues handleArgs on the Swing event thread. Connections
 * that arrive before setMainForm block the accept loop, and close ends it.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Riceve su 127.0.0.1 gli argomenti di un secondo avvio del programma (un argomento per riga) e
 * li passa alla finestra principale di questa istanza.
 */
final class CommandSocketServer extends Thread {

    private final ServerSocket serverSocket;
    private ArubaSignMainForm mainForm;

    CommandSocketServer(int port) throws IOException {
        super("CommandSocketServer");
        setDaemon(true);
        // Binding to the loopback address only accepts local connections; the constructor throws
        // if the port is already bound.
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Passa gli argomenti all'istanza in ascolto sulla porta; false se nessuna risponde.
     */
    static boolean sendToRunningInstance(int port, String[] args) {
        // Closing the writer at the end of the try flushes the lines, and that close is the end of
        // stream the server reads as the end of the arguments.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8))) {
            for (String arg : args) {
                out.println(arg);
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure, such as a refused connection when nothing listens, reports false,
            // so the caller starts its own server.
            return false;
        }
    }

    synchronized void setMainForm(ArubaSignMainForm mainForm) {
        this.mainForm = mainForm;
        notifyAll();
    }

    private synchronized ArubaSignMainForm waitMainForm() throws InterruptedException {
        // The loop guards against spurious wakeups; notifyAll in setMainForm releases it.
        while (mainForm == null) {
            wait();
        }
        return mainForm;
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                final List<String> args = new ArrayList<String>();
                String line;
                // readLine returns null only once the client closes its side, so zero arguments
                // arrive as an empty list.
                while ((line = in.readLine()) != null) {
                    args.add(line);
                }
                // Waiting here stalls the accept loop, so later launches queue until the form is
                // set.
                final ArubaSignMainForm form = waitMainForm();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        form.handleArgs(args.toArray(new String[args.size()]));
                    }
                });
            } catch (IOException e) {
                // close makes accept throw, and this check keeps that expected shutdown out of the
                // log.
                if (!serverSocket.isClosed()) {
                    ArubaSignLogger.get().log(Level.SEVERE, null, e);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good.
                return;
            }
        }
    }

    void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }
}
