/*
 * Stand-in for the app's servers, which can't be had: the APR sign-in service
 * (AdvancedProtocolRedirector) and the SIGMA services (SAMOV grades, Moodle courses, locations,
 * citations, and the sigdroid-rest news and calendar). It does their work from datos.json and the
 * files in ficheros/ beside it. Needs only the JDK and Gson, so it also runs on its own:
 *   java -cp gson-2.10.1.jar stubs/server/standin/ServidorSimulado.java PUERTO [carpeta]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorSimulado {

	private static final String APR = "/AdvancedProtocolRedirector/resources/";
	private static final String EXT = "resources-ext/";
	/** Ruta de cada servicio en este servidor; CALENDAR y RSS van bajo BASE_URL (sigdroid-rest). */
	private static final Map<String, String> RUTAS = Map.of("SAMOV", "samov/", "MOODLE", "moodle/",
			"MOODLEURL", "moodle/", "CALENDAR", "sigdroid-rest/", "MAPS", "mapas/", "RSS", "sigdroid-rest/",
			"CITACIONES", "citaciones/", "BUS", "bus/");
	/** Códigos de com.altevel.msg.commons.Respuesta. */
	private static final int USUARIO_SIN_IDENTIFICAR = -1000, ERROR_SERVICIO_CERRADO = -1, ERROR_NO_HAY_EXPEDIENTES = -2;
	private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
	private static final long DOCE_HORAS = 12 * 3600 * 1000L;

	private final Path carpeta;
	private final JsonObject datos;
	private final Gson gson = new Gson();
	private final SecureRandom azar = new SecureRandom();
	/** token -> usuario */
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** usuario -> registrationID de sus dispositivos */
	private final Map<String, Set<String>> dispositivos = new ConcurrentHashMap<>();
	private HttpServer servidor;
	private ExecutorService hilos;
	/** Servicios (SAMOV, MAPS...) que ahora responden 503, como caídos. */
	public final Set<String> caidos = ConcurrentHashMap.newKeySet();
	/** Mientras no llegue a cero, cada petición espera: un servidor lento que la prueba suelta. */
	public volatile CountDownLatch retener = new CountDownLatch(0);

	public ServidorSimulado() throws IOException {
		this(Paths.get("stubs", "server"));
	}

	public ServidorSimulado(Path carpeta) throws IOException {
		this.carpeta = carpeta;
		try (Reader r = Files.newBufferedReader(carpeta.resolve("datos.json"), StandardCharsets.UTF_8)) {
			datos = JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	/** Escucha en 127.0.0.1; el puerto 0 toma uno libre (ver getPort). */
	public ServidorSimulado start(int puerto) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/", this::atender);
		hilos = Executors.newCachedThreadPool();
		servidor.setExecutor(hilos);
		servidor.start();
		return this;
	}

	public int getPort() {
		return servidor.getAddress().getPort();
	}

	public void stop() {
		servidor.stop(0);
		hilos.shutdownNow();
	}

	/** Los registrationID que el usuario tiene registrados ahora. */
	public Set<String> getDispositivos(String usuario) {
		return Set.copyOf(dispositivos.getOrDefault(usuario, Set.of()));
	}

	/** Los datos vivos del usuario: una prueba puede cambiarlos entre dos peticiones. */
	public JsonObject usuario(String nombre) {
		return usuarios().getAsJsonObject(nombre);
	}

	/** Las noticias vivas: una prueba puede cambiarlas entre dos peticiones. */
	public JsonArray noticias() {
		return datos.getAsJsonArray("noticias");
	}

	public static void main(String[] args) throws IOException {
		ServidorSimulado s = args.length > 1 ? new ServidorSimulado(Paths.get(args[1])) : new ServidorSimulado();
		s.start(Integer.parseInt(args[0]));
		System.out.println("Servidor simulado en http://127.0.0.1:" + s.getPort() + "/");
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			retener.await();
			String ruta = ex.getRequestURI().getPath();
			if (caidos.stream().anyMatch(s -> ruta.startsWith("/" + RUTAS.get(s)))) {
				enviar(ex, 503, "text/plain", new byte[0]);
				return;
			}
			Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
			String usuario = p.get("token") == null ? null : tokens.get(p.get("token"));
			JsonObject u = usuario == null ? null : usuarios().getAsJsonObject(usuario);

			switch (ruta) {
			case APR + "obtenerMensajeInfoLogin":
				json(ex, objeto("mensaje", datos.get("mensajeInfoLogin")));
				break;
			case APR + "identificacion": {
				String nombre = p.getOrDefault("usuario", "");
				JsonObject candidato = usuarios().getAsJsonObject(nombre);
				if (candidato == null || !candidato.get("password").getAsString().equals(p.get("password"))) {
					enviar(ex, 401, "text/plain", new byte[0]);
				} else {
					String token = new BigInteger(128, azar).toString(16);
					tokens.put(token, nombre);
					json(ex, respuestaAPR(token, candidato, base));
				}
				break;
			}
			case APR + "validarToken":
				if (u == null) {
					JsonObject error = new JsonObject();
					error.addProperty("errorCode", 2);
					error.addProperty("mensajeError", "La sesión ha caducado. Vuelva a identificarse.");
					json(ex, error);
				} else
					json(ex, respuestaAPR(p.get("token"), u, base));
				break;
			case APR + "obtenerFotoUsuario":
				if (u == null)
					enviar(ex, 401, "text/plain", new byte[0]);
				else if (!u.has("foto"))
					enviar(ex, 404, "text/plain", new byte[0]);
				else
					enviar(ex, 200, "image/png", Files.readAllBytes(fichero(u.get("foto").getAsString())));
				break;
			case "/samov/" + EXT + "obtenerCalificacionesExt":
				if (identificado(ex, u, "SAMOV")) {
					String reg = p.get("registrationID");
					// "0" es lo que envía la app cuando aún no tiene registrationID
					if (reg != null && !reg.isEmpty() && !"0".equals(reg))
						dispositivos.computeIfAbsent(usuario, k -> ConcurrentHashMap.newKeySet()).add(reg);
					if (!u.has("calificaciones")) { // sin expedientes: el error de SIGMA
						JsonObject error = new JsonObject();
						error.addProperty("error", ERROR_NO_HAY_EXPEDIENTES);
						error.addProperty("msgError", "No constan expedientes a su nombre.");
						json(ex, error);
					} else
						json(ex, respuesta(u.getAsJsonObject("calificaciones").deepCopy()));
				}
				break;
			case "/samov/" + EXT + "eliminarDispositivoExt":
				if (identificado(ex, u, "SAMOV")) {
					dispositivos.getOrDefault(usuario, ConcurrentHashMap.newKeySet()).remove(p.get("registrationID"));
					json(ex, respuesta(new JsonObject()));
				}
				break;
			case "/moodle/" + EXT + "obtenerCoursesLMSExt":
				if (identificado(ex, u, "MOODLE"))
					json(ex, respuesta(objeto("courses", cursos(u, base))));
				break;
			case "/mapas/" + EXT + "obtenerLocalizacionesExt":
				if (identificado(ex, u, "MAPS"))
					json(ex, respuesta(objeto("localizaciones", lista(u, "localizaciones"))));
				break;
			case "/citaciones/" + EXT + "obtenerCitacionesExt":
				if (identificado(ex, u, "CITACIONES"))
					json(ex, respuesta(objeto("citaciones", lista(u, "citaciones"))));
				break;
			case "/sigdroid-rest/" + EXT + "obtenerRssExt":
				json(ex, respuesta(objeto("items", noticias(Integer.parseInt(p.getOrDefault("position", "0"))))));
				break;
			case "/sigdroid-rest/" + EXT + "obtenerCalendarExt":
				// Un cuerpo de error con 200 llegaría a la app como calendario sin semanas: 401.
				if (u == null)
					enviar(ex, 401, "text/plain", new byte[0]);
				else
					json(ex, respuesta(objeto("semanas", semanas(u, Long.parseLong(p.get("timeFrom")), Long.parseLong(p.get("timeTo"))))));
				break;
			case "/moodle/":
				enviar(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(fichero("campus.html")));
				break;
			default:
				if (!ruta.startsWith("/moodle/pluginfile/"))
					enviar(ex, 404, "text/plain", new byte[0]);
				else if (u == null)
					enviar(ex, 401, "text/plain", new byte[0]);
				else
					enviar(ex, 200, "application/octet-stream", Files.readAllBytes(fichero(ruta.substring("/moodle/pluginfile/".length()))));
			}
		} catch (Exception e) {
			e.printStackTrace();
			enviar(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject usuarios() {
		return datos.getAsJsonObject("usuarios");
	}

	/** Con token desconocido o servicio no activo responde el error de Respuesta y devuelve false. */
	private boolean identificado(HttpExchange ex, JsonObject u, String servicio) throws IOException {
		JsonObject error = new JsonObject();
		if (u == null) {
			error.addProperty("error", USUARIO_SIN_IDENTIFICAR);
			error.addProperty("msgError", "Usuario no identificado. Vuelva a iniciar sesión.");
		} else if (!u.getAsJsonObject("servicios").has(servicio) || !"S".equals(u.getAsJsonObject("servicios").get(servicio).getAsString())) {
			error.addProperty("error", ERROR_SERVICIO_CERRADO);
			error.addProperty("msgError", "El servicio no está disponible para este usuario.");
		} else
			return true;
		json(ex, error);
		return false;
	}

	private JsonObject respuestaAPR(String token, JsonObject u, String base) {
		JsonObject r = new JsonObject();
		r.addProperty("errorCode", 0);
		r.addProperty("mensajeError", "");
		r.addProperty("token", token);
		r.addProperty("fullname", u.get("nombre").getAsString());
		JsonArray servicios = new JsonArray();
		for (Map.Entry<String, JsonElement> s : u.getAsJsonObject("servicios").entrySet()) {
			JsonObject servicio = new JsonObject();
			servicio.addProperty("serviceName", s.getKey());
			servicio.addProperty("url", base + RUTAS.get(s.getKey()));
			servicio.addProperty("active", s.getValue().getAsString());
			servicios.add(servicio);
		}
		r.add("services", servicios);
		return r;
	}

	/** Los cursos del usuario; cada recurso con "fichero" recibe su url en este servidor y su tamaño. */
	private JsonArray cursos(JsonObject u, String base) throws IOException {
		JsonArray cursos = lista(u, "cursos").deepCopy();
		for (JsonElement curso : cursos)
			for (JsonElement seccion : lista(curso.getAsJsonObject(), "sections"))
				for (JsonElement modulo : lista(seccion.getAsJsonObject(), "modules"))
					for (JsonElement recurso : lista(modulo.getAsJsonObject(), "resources")) {
						JsonObject r = recurso.getAsJsonObject();
						if (r.has("fichero")) {
							String nombre = r.remove("fichero").getAsString();
							r.addProperty("url", base + "moodle/pluginfile/" + nombre + "?forcedownload=1");
							r.addProperty("size", Files.size(fichero(nombre)));
						}
					}
		return cursos;
	}

	/** Una página de noticias a partir de la posición pedida. */
	private JsonArray noticias(int posicion) {
		JsonArray todas = datos.getAsJsonArray("noticias");
		int fin = Math.min(todas.size(), posicion + datos.get("noticiasPorPagina").getAsInt());
		JsonArray pagina = new JsonArray();
		for (int i = Math.max(0, posicion); i < fin; i++)
			pagina.add(todas.get(i));
		return pagina;
	}

	/**
	 * Las semanas (de lunes a domingo, hora de Madrid) que cubre [desde, hasta], con los eventos
	 * del usuario en sus días. La app avanza de 7 en 7 días en milisegundos, así que con un cambio
	 * de hora sus límites se corren una hora: se toma el lunes más cercano.
	 */
	private JsonArray semanas(JsonObject u, long desde, long hasta) {
		ZonedDateTime lunesActual = ZonedDateTime.now(MADRID).with(DayOfWeek.MONDAY).truncatedTo(ChronoUnit.DAYS);
		List<JsonObject> eventos = new ArrayList<>();
		for (JsonElement e : lista(u, "eventos")) {
			JsonObject evento = e.getAsJsonObject().deepCopy();
			ZonedDateTime dia = lunesActual.plusWeeks(evento.remove("semana").getAsInt()).plusDays(evento.remove("dia").getAsInt());
			evento.addProperty("timeStart", dia.with(LocalTime.parse(evento.remove("desde").getAsString())).toInstant().toEpochMilli());
			evento.addProperty("timeFinish", dia.with(LocalTime.parse(evento.remove("hasta").getAsString())).toInstant().toEpochMilli());
			eventos.add(evento);
		}
		eventos.sort(Comparator.comparingLong(e -> e.get("timeStart").getAsLong()));

		JsonArray semanas = new JsonArray();
		ZonedDateTime lunes = Instant.ofEpochMilli(desde + DOCE_HORAS).atZone(MADRID).with(DayOfWeek.MONDAY).truncatedTo(ChronoUnit.DAYS);
		for (; lunes.toInstant().toEpochMilli() < hasta - DOCE_HORAS; lunes = lunes.plusWeeks(1)) {
			JsonArray dias = new JsonArray();
			for (int d = 0; d < 7; d++) {
				long inicio = lunes.plusDays(d).toInstant().toEpochMilli(), fin = lunes.plusDays(d + 1).toInstant().toEpochMilli();
				JsonArray delDia = new JsonArray();
				for (JsonObject evento : eventos)
					if (evento.get("timeStart").getAsLong() >= inicio && evento.get("timeStart").getAsLong() < fin)
						delDia.add(evento);
				JsonObject dia = objeto("eventos", delDia);
				dia.addProperty("date", inicio);
				dias.add(dia);
			}
			semanas.add(objeto("dias", dias));
		}
		return semanas;
	}

	/** La lista del objeto, o una lista vacía si no la tiene. */
	private static JsonArray lista(JsonObject o, String clave) {
		return o.has(clave) ? o.getAsJsonArray(clave) : new JsonArray();
	}

	private static JsonObject objeto(String clave, JsonElement valor) {
		JsonObject o = new JsonObject();
		o.add(clave, valor);
		return o;
	}

	/** Respuesta correcta (error 0) con el contenido dado. */
	private static JsonObject respuesta(JsonObject contenido) {
		contenido.addProperty("error", 0);
		contenido.addProperty("msgError", "");
		return contenido;
	}

	/** Solo el nombre del fichero cuenta: no se sale de ficheros/. */
	private Path fichero(String nombre) {
		return carpeta.resolve("ficheros").resolve(Paths.get(nombre).getFileName().toString());
	}

	private static Map<String, String> parametros(String consulta) {
		Map<String, String> p = new HashMap<>();
		if (consulta == null)
			return p;
		for (String par : consulta.split("&")) {
			int igual = par.indexOf('=');
			if (igual < 0)
				continue;
			p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
					URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private void json(HttpExchange ex, JsonElement cuerpo) throws IOException {
		enviar(ex, 200, "application/json; charset=UTF-8", gson.toJson(cuerpo).getBytes(StandardCharsets.UTF_8));
	}

	private static void enviar(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
		if (cuerpo.length > 0)
			ex.getResponseBody().write(cuerpo);
	}
}
