/*
 * Starts every stand-in on 127.0.0.1 and keeps running until killed: the SQS server (ElasticMQ,
 * port 9324), the Elasticsearch node (port 9200) and the HTTP stand-ins of the remote services
 * (port 18080) with the Janus message centre (port 19090). Run from stubs/server: the data files are
 * in data/, the working files in work/. The environment variables STANDIN_SQS_PORT,
 * STANDIN_ES_PORT, STANDIN_HTTP_PORT and STANDIN_JANUS_PORT move them.
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.elasticmq.rest.sqs.SQSRestServerBuilder;

public class StandIns {

    public static void main(String[] args) throws Exception {
        Path work = Paths.get("work").toAbsolutePath();
        Files.createDirectories(work);
        int sqsPort = port("STANDIN_SQS_PORT", 9324);
        SQSRestServerBuilder.withInterface("127.0.0.1").withPort(sqsPort).start();
        System.out.println("stand-in SQS (ElasticMQ) on 127.0.0.1:" + sqsPort);
        int esPort = port("STANDIN_ES_PORT", 9200);
        ElasticsearchStandIn.start(work.resolve("elasticsearch-" + esPort), esPort);
        System.out.println("stand-in Elasticsearch on 127.0.0.1:" + esPort);
        int httpPort = port("STANDIN_HTTP_PORT", 18080);
        HttpStandIns http = new HttpStandIns(Paths.get("data").toAbsolutePath());
        GatewayStandIn.register(http);
        PurconfigStandIn.register(http);
        BillingStandIn.register(http);
        MiddleInvoiceStandIn.register(http);
        MessageStandIn.register(http);
        SalesbillStandIn.register(http);
        LogisticsStandIn.register(http);
        UcenterStandIn.register(http);
        ImageStandIn.register(http);
        TaxWareStandIn.register(http);
        int janusPort = port("STANDIN_JANUS_PORT", 19090);
        JanusCentreStandIn.start(janusPort, http);
        System.out.println("stand-in Janus message centre on 127.0.0.1:" + janusPort);
        http.start(httpPort);
        System.out.println("stand-in HTTP services on 127.0.0.1:" + httpPort);
        System.out.println("stand-ins started");
        Thread.currentThread().join();
    }

    private static int port(String variable, int defaultPort) {
        String value = System.getenv(variable);
        return value == null || value.isEmpty() ? defaultPort : Integer.parseInt(value);
    }
}
