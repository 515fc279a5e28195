/*
 * Stand-in for the Janus message-centre client's MCFactory (com.calnelor.apollo.client.netty).
 * It connects to the message centre at host:port over TCP, announces its customer number in a
 * first line {"customerNo":...}, then reads one JSON SealedMessage a line and hands each to the
 * registered listeners. A lost connection is opened again after a pause.
 */
package com.calnelor.apollo.client.netty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MCFactory {

    private static final Logger log = LoggerFactory.getLogger(MCFactory.class);

    private static final long RECONNECT_MILLIS = 3000L;

    private final String customerNo;

    private final String host;

    private final int port;

    private final List<IMessageListener> listeners = new CopyOnWriteArrayList<>();

    private MCFactory(String customerNo, String host, int port) {
        this.customerNo = customerNo;
        this.host = host;
        this.port = port;
    }

    public static MCFactory getInstance(String customerNo, String host, int port) {
        MCFactory factory = new MCFactory(customerNo, host, port);
        Thread reader = new Thread(factory::receive, "janus-mc-" + customerNo);
        reader.setDaemon(true);
        reader.start();
        return factory;
    }

    public void registerListener(IMessageListener listener) {
        listeners.add(listener);
    }

    private void receive() {
        while (!Thread.currentThread().isInterrupted()) {
            try (Socket socket = new Socket(host, port)) {
                JSONObject hello = new JSONObject();
                hello.put("customerNo", customerNo);
                OutputStream out = socket.getOutputStream();
                out.write((hello.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        dispatch(JSON.parseObject(line, SealedMessage.class));
                    }
                }
            } catch (Exception e) {
                log.warn("janus message centre {}:{} unavailable: {}", host, port, e.getMessage());
            }
            try {
                Thread.sleep(RECONNECT_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void dispatch(SealedMessage message) {
        for (IMessageListener listener : listeners) {
            try {
                listener.onMessage(message);
            } catch (Exception e) {
                log.error("janus listener failed on {}", message.getHeader().getRequestName(), e);
            }
        }
    }
}
