/*
 * Stand-in for the Elasticsearch cluster that holds the invoice index: a real Elasticsearch 6.8
 * node, embedded, with the Netty4 HTTP transport, on 127.0.0.1:9200. Its data lives under
 * stubs/server/work/elasticsearch.
 */
package standin;

import java.nio.file.Path;
import java.util.Collections;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

public class ElasticsearchStandIn extends Node {

    public ElasticsearchStandIn(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class), true);
    }

    public static Node start(Path home, int httpPort) throws Exception {
        Settings settings = Settings.builder()
                .put("path.home", home.toString())
                .put("cluster.name", "pim-stand-in")
                .put("node.name", "pim-stand-in")
                .put("network.host", "127.0.0.1")
                .put("http.port", httpPort)
                .put("transport.tcp.port", httpPort + 100)
                .put("discovery.type", "single-node")
                .put("transport.type", "netty4")
                .put("http.type", "netty4")
                .build();
        return new ElasticsearchStandIn(settings).start();
    }

    /**
     * Empty, unlike Elasticsearch's own bootstrap, which passes the node name on to its logging
     * here.
     */
    @Override
    protected void registerDerivedNodeNameWithLogger(String nodeName) {
    }
}
