// Stand-in for the app's cloud server (the real one can't be had): one API path. The returned
// object becomes the reply's "data" (code 0); an ApiException becomes a failure reply.
package stubserver;

public interface Endpoint {

	Object handle(Request request) throws ApiException;
}
