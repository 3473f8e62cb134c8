import java.util.Arrays;

import org.n52.security.support.net.client.HTTPMethod;
import org.n52.security.support.net.client.HTTPResponse;
import org.n52.security.support.net.client.adapter.ConnectionParameter;
import org.n52.security.support.net.client.adapter.HTTPClientAdapter;

/**
 * Sends a GET with the given parameters and prints the status, the content type and the body as
 * text, or the error. Usage: java -cp target/classes examples/Fetch.java URL [name value ...]
 */
public class Fetch {
    public static void main(String[] args) {
        // The first argument is the URL and must be there. The rest go as alternating parameter
        // names and values, and may be empty. Both timeouts are 10 seconds.
        HTTPResponse<String> response = new HTTPClientAdapter(new ConnectionParameter(10000, 10000)).
                request(HTTPMethod.GET, args[0]).
                parameter(Arrays.copyOfRange(args, 1, args.length)).
                asString().
                execute();

        System.out.println("status: " + response.getStatus().getCode());
        // execute never throws, so failures only show here. The status printed above is then -1
        // when no status came.
        if(response.getError() != null) {
            System.out.println("error: " + response.getError());
            System.exit(1);
        }

        System.out.println("content type: " + response.getContentType());
        System.out.println(response.getContent());
    }
}
