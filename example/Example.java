import com.obdera.sps.httpclient.HttpRequest;
import com.obdera.sps.httpclient.PostData;
import com.obdera.sps.httpclient.impl.HttpClientImpl;
import com.obdera.sps.httpclient.impl.HttpGetRequest;
import com.obdera.sps.httpclient.impl.HttpPostRequest;

/**
 * Sends a GET to the URL, or a POST of DATA when it is given, and prints the answer.
 * Usage: java -cp target/classes example/Example.java URL [DATA]
 */
public class Example {

    /**
     * Its record accessors contentType() and data() are all it offers as PostData.
     */
    record TextData(String contentType, String data) implements PostData {
    }

    public static void main(String[] args) throws Exception {
        // With two or more arguments this POSTs args[1] as UTF-8 text; further arguments are
        // ignored.
        HttpRequest request = args.length > 1
                ? new HttpPostRequest(args[0], new TextData("text/plain; charset=utf-8", args[1]))
                : new HttpGetRequest(args[0]);
        var response = new HttpClientImpl().execute(request);
        System.out.println(response.statusCode() + " " + response.message());
        System.out.println(response.body());
    }
}
