/*
 * Starts every stand-in on 127.0.0.1 and keeps running until killed: the SQS server (ElasticMQ,
 * port 9324), the Elasticsearch node (port 9200) and the HTTP stand-ins of the remote services
 * (port 18080). Run from stubs/server: the data files are in data/, the working files in work/.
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
        SQSRestServerBuilder.withInterface("127.0.0.1").withPort(9324).start();
        System.out.println("stand-in SQS (ElasticMQ) on 127.0.0.1:9324");
        ElasticsearchStandIn.start(work.resolve("elasticsearch"), 9200);
        System.out.println("stand-in Elasticsearch on 127.0.0.1:9200");
        HttpStandIns http = new HttpStandIns(Paths.get("data").toAbsolutePath());
        http.start(18080);
        System.out.println("stand-in HTTP services on 127.0.0.1:18080");
        System.out.println("stand-ins started");
        Thread.currentThread().join();
    }
}
