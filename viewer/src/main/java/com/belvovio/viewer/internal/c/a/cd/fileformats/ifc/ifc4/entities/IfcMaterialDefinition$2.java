package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;
