// Stand-in de dos servidores que aquí no se pueden tener: el adaptador de servicios web de Progress
// OpenEdge (WSA, SOAP 1.1, ruta /wsa/wsa1) y el servicio de geocodificación de Google.
package wsa;

import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class ServidorWSA {
    private static final String PC_INI = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope "
            + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
    private static final String PC_FIN = "</soap:Body></soap:Envelope>", PC_XML = "text/xml; charset=utf-8";

    private final HttpServer loServidor;
    private final Map<Integer, List<Map<String, String>>> loRutas = new LinkedHashMap<>();
    private final Map<String, String[]> loCodigos = new HashMap<>();
    public final List<Map<String, String>> incidencias = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> quitados = Collections.synchronizedList(new ArrayList<>());
    public final List<String> consultas = Collections.synchronizedList(new ArrayList<>());

    public ServidorWSA(int piPuerto) throws IOException {
        String[] lcCampos = null;
        for (String[] lcValores : leeLineas("stubs/server/ruta.txt")) {
            if (lcCampos == null) {
                lcCampos = lcValores;
                continue;
            }
            Map<String, String> loDoc = new LinkedHashMap<>();
            for (int piI = 0; piI < lcCampos.length; piI++) {
                loDoc.put(lcCampos[piI], piI < lcValores.length ? lcValores[piI] : "");
            }
            loRutas.computeIfAbsent(Integer.parseInt(par(loDoc, "piCamion")), k -> new ArrayList<>()).add(loDoc);
        }
        for (String[] lcValores : leeLineas("stubs/server/codigos_postales.txt")) {
            loCodigos.put(lcValores[0].trim(), new String[] {lcValores[1].trim(), lcValores[2].trim()});
        }
        loServidor = HttpServer.create(new InetSocketAddress("127.0.0.1", piPuerto), 0);
        loServidor.createContext("/", this::atiende);
        loServidor.setExecutor(null);
        loServidor.start();
    }

    private static List<String[]> leeLineas(String pcFichero) throws IOException {
        return Files.readAllLines(Path.of(pcFichero), UTF_8).stream().filter(pc -> !pc.startsWith("#") && !pc.isBlank())
                .map(pc -> pc.split("\\|", -1)).collect(Collectors.toList());
    }

    public int getPuerto() {
        return loServidor.getAddress().getPort();
    }

    public void parar() {
        loServidor.stop(0);
    }

    public List<Map<String, String>> documentos(int piCamion) {
        synchronized (loRutas) {
            return loRutas.getOrDefault(piCamion, List.of()).stream().map(LinkedHashMap::new).collect(Collectors.toList());
        }
    }

    private void atiende(HttpExchange loEx) throws IOException {
        try (loEx) {
            String pcRuta = loEx.getRequestURI().getPath();
            byte[] lbCuerpo = loEx.getRequestBody().readAllBytes();
            if (pcRuta.equals("/wsa/wsa1") && loEx.getRequestMethod().equals("POST")) {
                try {
                    responde(loEx, 200, PC_XML, soap(lbCuerpo));
                } catch (Exception e) {
                    responde(loEx, 500, PC_XML, PC_INI + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                            + escXml(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>" + PC_FIN);
                }
            } else if (pcRuta.equals("/maps/api/geocode/json")) {
                responde(loEx, 200, "application/json; charset=utf-8", geocodifica(loEx.getRequestURI().getRawQuery()));
            } else {
                responde(loEx, 404, "text/plain; charset=utf-8", "No encontrado");
            }
        }
    }

    private static void responde(HttpExchange loEx, int piCodigo, String pcTipo, String pcTexto) throws IOException {
        byte[] lbDatos = pcTexto.getBytes(UTF_8);
        loEx.getResponseHeaders().set("Content-Type", pcTipo);
        loEx.sendResponseHeaders(piCodigo, lbDatos.length);
        loEx.getResponseBody().write(lbDatos);
    }

    private static List<Element> hijos(Node loPadre) {
        List<Element> loHijos = new ArrayList<>();
        for (Node loN = loPadre == null ? null : loPadre.getFirstChild(); loN != null; loN = loN.getNextSibling()) {
            if (loN instanceof Element) {
                loHijos.add((Element) loN);
            }
        }
        return loHijos;
    }

    private String soap(byte[] lbCuerpo) throws Exception {
        DocumentBuilderFactory loFab = DocumentBuilderFactory.newInstance();
        loFab.setNamespaceAware(true);
        Document loXml = loFab.newDocumentBuilder().parse(new ByteArrayInputStream(lbCuerpo));
        List<Element> loOps = hijos(loXml.getElementsByTagNameNS("*", "Body").item(0));
        if (loOps.isEmpty()) {
            throw new IllegalArgumentException("Petición SOAP sin operación");
        }
        Map<String, String> loPar = new LinkedHashMap<>();
        for (Element loHijo : hijos(loOps.get(0))) {
            loPar.put(loHijo.getLocalName(), loHijo.getTextContent());
        }
        String pcOp = loOps.get(0).getLocalName(), pcResultado;
        synchronized (loRutas) {
            switch (pcOp) {
                case "LogQuitaDoc": pcResultado = quitaDoc(loPar); break;
                case "LogGrabaInci": pcResultado = grabaInci(loPar); break;
                case "LeeDocPDF": pcResultado = leeDocPdf(loPar); break;
                default: throw new IllegalArgumentException("Operación desconocida: " + pcOp);
            }
        }
        return PC_INI + "<" + pcOp + "Response xmlns=\"urn:reparto\"><result>" + escXml(pcResultado)
                + "</result></" + pcOp + "Response>" + PC_FIN;
    }

    private static String par(Map<String, String> loPar, String pcNombre) {
        String pcValor = loPar.get(pcNombre);
        return pcValor == null ? "" : pcValor.trim();
    }

    private String quitaDoc(Map<String, String> loPar) {
        int piCamion = Integer.parseInt(par(loPar, "piCamion"));
        String pcNum = par(loPar, "pcNum");
        List<Map<String, String>> loRuta = loRutas.getOrDefault(piCamion, new ArrayList<>());
        for (Map<String, String> loDoc : loRuta) {
            if (par(loDoc, "pcTip").equals(par(loPar, "pcTip")) && par(loDoc, "pcNum").equals(pcNum)) {
                loRuta.remove(loDoc);
                quitados.add(loPar);
                System.out.println("Quitado " + par(loPar, "pcTip") + " " + pcNum + " del camión " + piCamion);
                return String.valueOf(loRuta.size());
            }
        }
        throw new IllegalArgumentException("El documento " + pcNum + " no está en la ruta del camión " + piCamion);
    }

    private String grabaInci(Map<String, String> loPar) {
        int piCamion, piDev;
        try {
            piCamion = Integer.parseInt(par(loPar, "piCamion"));
            Integer.parseInt(par(loPar, "piIncidencia"));
            piDev = Integer.parseInt(par(loPar, "piDev"));
            Double.parseDouble(par(loPar, "pdLatitud"));
            Double.parseDouble(par(loPar, "pdLongitud"));
        } catch (NumberFormatException e) {
            return "0";
        }
        if (!loRutas.containsKey(piCamion)) {
            return "1";
        }
        for (Map<String, String> loDoc : loRutas.get(piCamion)) {
            String pcDev = par(loDoc, "piDev");
            if (par(loDoc, "pcCli").equals(par(loPar, "pcCli")) && pcDev.matches("-?\\d{1,9}")
                    && Integer.parseInt(pcDev) == piDev) {
                incidencias.add(loPar);
                System.out.println("Incidencia " + par(loPar, "piIncidencia") + " camión " + piCamion + " cliente "
                        + par(loPar, "pcCli") + ": " + par(loPar, "pcTexto"));
                return "3";
            }
        }
        return "2";
    }

    private String leeDocPdf(Map<String, String> loPar) {
        String pcNum = par(loPar, "pcNum"), pcCli = par(loPar, "pcCli"), pcTipo = par(loPar, "pcTipo");
        for (List<Map<String, String>> loRuta : loRutas.values()) {
            for (Map<String, String> loDoc : loRuta) {
                if (par(loDoc, "pcNum").equals(pcNum) && par(loDoc, "pcCli").equals(pcCli)) {
                    String pcTipoDoc = pcTipo + ("N".equals(par(loPar, "pcPro")) ? "/N" : "");
                    String pcSerie = par(loPar, "A".equals(pcTipo) ? "pcSerAlb" : "pcSer");
                    byte[] lbPdf = pdf("Documento " + pcTipoDoc + " " + pcSerie + "-" + pcNum,
                            "Cliente " + pcCli + " " + par(loDoc, "pcNoF"), "Fecha " + par(loPar, "pcFechaDoc"));
                    return Base64.getEncoder().encodeToString(lbPdf);
                }
            }
        }
        throw new IllegalArgumentException("El documento " + pcNum + " de " + pcCli + " no está en ninguna ruta");
    }

    private static byte[] pdf(String... lcLineas) {
        StringBuilder loTexto = new StringBuilder("BT /F1 14 Tf 72 760 Td 20 TL");
        for (String pcLinea : lcLineas) {
            loTexto.append(" (");
            for (char c : pcLinea.toCharArray()) {
                loTexto.append(c == '\\' || c == '(' || c == ')' ? "\\" + c : c > 255 || c < 32 ? "?" : "" + c);
            }
            loTexto.append(") Tj T*");
        }
        String[] lcObjetos = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >>"
            + " /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + (loTexto.length() + 4) + " >>\nstream\n" + loTexto + " ET\nendstream"};
        StringBuilder loPdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder loXref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int piI = 0; piI < lcObjetos.length; piI++) {
            loXref.append(String.format("%010d 00000 n \n", loPdf.length()));
            loPdf.append(piI + 1).append(" 0 obj\n").append(lcObjetos[piI]).append("\nendobj\n");
        }
        int piXref = loPdf.length();
        loPdf.append(loXref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + piXref + "\n%%EOF\n");
        return loPdf.toString().getBytes(ISO_8859_1);
    }

    /**
     * Only the address parameter is read, and any key parameter is ignored, so the answer never
     * depends on credentials. The Google Geocoding API rejects requests without a valid key with
     * REQUEST_DENIED.
     */
    private String geocodifica(String pcQuery) {
        String pcDireccion = "";
        for (String pcPar : pcQuery == null ? new String[0] : pcQuery.split("&")) {
            if (pcPar.startsWith("address=")) {
                pcDireccion = URLDecoder.decode(pcPar.substring(8), UTF_8);
            }
        }
        consultas.add(pcDireccion);
        String pcCodigo = pcDireccion.split(",", -1)[0];
        // No real geocoding happens here. The postal code after the last underscore of the text
        // before the first comma is looked up in a fixed table, so the street, town and province
        // change nothing. Google resolves the whole address instead. An unknown code gives
        // ZERO_RESULTS.
        String[] lcLatLng = loCodigos.get(pcCodigo.substring(pcCodigo.lastIndexOf('_') + 1).trim());
        if (lcLatLng == null) {
            return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        }
        // The single result holds only formatted_address, which is the query with underscores
        // turned into spaces, and geometry.location. Google's results also carry
        // address_components, place_id and location_type, and they give a normalized formatted
        // address.
        return "{\"results\":[{\"formatted_address\":\"" + pcDireccion.replace('_', ' ').replace("\\", "\\\\")
                .replace("\"", "\\\"") + "\",\"geometry\":{\"location\":{\"lat\":" + lcLatLng[0] + ",\"lng\":"
                + lcLatLng[1] + "}}}],\"status\":\"OK\"}";
    }

    private static String escXml(String pcTexto) {
        return pcTexto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        ServidorWSA loServidor = new ServidorWSA(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor WSA en http://127.0.0.1:" + loServidor.getPuerto() + "/wsa/wsa1");
    }
}
