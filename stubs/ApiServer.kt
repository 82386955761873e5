// Stand-in for the app's API server: on 127.0.0.1, a free port, serves the given URLs as
// availableUrls' [{"id","url"}], ids from 1; returns its address.
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

fun startApiServer(urls: List<String>): String {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/api/front/home/availableUrls") { exchange ->
        val body = Gson().toJson(urls.mapIndexed { i, url -> mapOf("id" to i + 1, "url" to url) }).toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}"
}
