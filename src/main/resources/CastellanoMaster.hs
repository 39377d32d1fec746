<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0" xml:lang="es">
  <title>Ayuda de Nessi</title>
  <maps>
    <homeID>nessi.help</homeID>
    <mapref location="help/es/map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contenido</label>
    <type>javax.help.TOCView</type>
    <data>help/es/toc.xml</data>
  </view>
</helpset>
